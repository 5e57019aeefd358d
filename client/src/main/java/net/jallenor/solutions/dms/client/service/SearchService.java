/*
 * Runs text searches against DocumentStoreService off the calling thread and turns each search
 * result into a DmsDocument. A search that throws or finds nothing is remembered by its normalised
 * text. Later searches for that text then complete at once with an empty list, without calling the
 * store again. removeResult and removeAllResults forget those entries so the search can run again.
 */
package net.jallenor.solutions.dms.client.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.document.api.model.DocumentSearchResult;
import net.jallenor.solutions.dms.client.exception.DocumentSearchFailedException;
import net.jallenor.solutions.dms.client.exception.DocumentSearchResultEmptyException;
import net.jallenor.solutions.dms.client.model.DmsDocument;
import net.jallenor.solutions.dms.client.model.DocumentStatus;

import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class SearchService {

    private final DocumentStoreService documentStoreService;
    /**
     * Normalised search texts whose last search failed or came back empty.
     */
    private final Set<String> failed = new HashSet<>();


    @Async
    public CompletableFuture<List<DmsDocument>> findDocumentsWithText(String text) {
        var idString = getIdString(text);
        // Example: after a search for "Invoice " fails, a search for "invoice" is skipped, because
        // both normalise to "invoice".
        if (this.failed.contains(idString)) {
            return CompletableFuture.completedFuture(new ArrayList<>());
        }

        try {
            log.info("Searching for documents with ... {}", text);
            List<DmsDocument> documents = Arrays.stream(this.documentStoreService.findDocumentsWithText(text)).map(this::mapDocumentSearchResultToDMSDocument).toList();
            log.info("Documents found: {} for {}.", documents.size(), text);
            // An empty result is turned into an exception, so the catch below records the text and
            // the caller gets a failed future.
            if (documents.isEmpty()) {
                throw new DocumentSearchResultEmptyException(text);
            }
            return CompletableFuture.completedFuture(documents);
        } catch (Exception e) {
            // Mapping errors also land here, such as a status string that matches no
            // DocumentStatus constant.
            this.failed.add(idString);
            return CompletableFuture.failedFuture(new DocumentSearchFailedException(e, text));
        }
    }


    private String getIdString(String text) {
        return text.trim().toLowerCase();
    }


    /**
     * storageId is a fresh random UUID on every call, so the same document mapped twice gets two
     * different storage ids.
     */
    public DmsDocument mapDocumentSearchResultToDMSDocument(DocumentSearchResult searchResult) {
        return DmsDocument.builder()
                .id(searchResult.getId())
                .name(searchResult.getName())
                .description(searchResult.getDescription())
                .status(DocumentStatus.valueOf(searchResult.getStatus()))
                .storageId(UUID.randomUUID().toString())
                .changeUser(searchResult.getChangeUser())
                .changeDate(searchResult.getChangeDate())
                .createDate(searchResult.getCreateDate())
                .createUser(searchResult.getCreateUser())
                .owner(searchResult.getOwner())
                .assignee(searchResult.getAssignee())
                .documentDate(searchResult.getDocumentDate())
                .result(searchResult.getResult())
                .resultType(searchResult.getResultTypeDescription())
                .documentType(searchResult.getOriginDocumentType())
                .build();
    }


    /**
     * Normalises the name the same way as the search, so any case or padding removes the entry.
     */
    public void removeResult(String name) {
        this.failed.remove(getIdString(name));
    }


    public void removeAllResults() {
        this.failed.clear();
    }
}

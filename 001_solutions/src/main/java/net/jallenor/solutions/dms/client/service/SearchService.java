/*
 * Runs text searches against the document store asynchronously, turning each raw search result
 * into a DmsDocument and remembering search texts whose search failed or came back empty.
 * findDocumentsWithText normalizes the text into a trimmed lower-case key. It returns an empty
 * list at once when that key is in the shared failed set; otherwise it queries the store, maps
 * each hit, and adds the key to the set on any exception. removeResult and removeAllResults delete
 * keys so those texts reach the store again.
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
import net.jallenor.solutions.dms.client.model.SearchResultType;

import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class SearchService {
    private final DocumentStoreService documentStoreService;
    // Normalized search texts whose search already failed; they yield an empty result until removed
    private final Set<String> failed = new HashSet<>();

    @Async
    public CompletableFuture<List<DmsDocument>> findDocumentsWithText(String text) {

        // For example, "  Invoice " and "invoice" both become "invoice", so they share one entry
        // in the failed set.
        String idString = getIdString(text);
        if(failed.contains(idString)) {
            return CompletableFuture.completedFuture(new ArrayList<>());
        }

        try {
            log.info("Searching for documents with ... {}", text);
            List<DmsDocument> documents = Arrays.stream(documentStoreService.findDocumentsWithText(text))
                    .map(this::mapDocumentSearchResultToDMSDocument)
                    .toList();

            log.info("Documents found: {} for {}.", documents.size(), text);
            // Throwing here sends an empty store answer through the catch below, so the text is
            // recorded as failed and this call returns a failed future instead of an empty list.
            if(documents.isEmpty()){
                throw new DocumentSearchResultEmptyException(text);
            }

            return CompletableFuture.completedFuture(documents);
        } catch (Exception e){
            failed.add(idString);
            return CompletableFuture.failedFuture(new DocumentSearchFailedException(e,text));
        }
    }

    private String getIdString(String text){
        return text.trim().toLowerCase();
    }

    /**
     * storageId is a fresh random UUID on every call, so mapping the same result twice yields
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
            .resultType(mapResultType(searchResult.getResultType()))
            .build();
    }

    /**
     * Codes 0 to 3 map to fixed types; null or any other code, such as 7, yields unknown.
     */
    private SearchResultType mapResultType(Integer searchResultType){
        return searchResultType != null 
            ? switch (searchResultType) {
                case 0 -> SearchResultType.id;
                case 1 -> SearchResultType.descriptionContainsFull;
                case 2 -> SearchResultType.descriptionContainsParts;
                case 3 -> SearchResultType.contentContains;
                default -> SearchResultType.unknown;
            }
            : SearchResultType.unknown;
    }

    /**
     * Applies the same normalization as the search, so removing "Invoice " clears the entry stored
     * for "invoice".
     */
    public void removeResult(String name){
        failed.remove(getIdString(name));
    }

    public void removeAllResults() {
        failed.clear();
    }
}

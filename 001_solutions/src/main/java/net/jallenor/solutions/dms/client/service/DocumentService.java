/*
 * Wraps DocumentStoreService calls in CompletableFutures so the UI can run document operations
 * without blocking. Most methods are @Async, and these run on a Spring executor when called
 * through the bean. A store failure is caught and returned as a failed future carrying an
 * exception for that operation, so callers handle errors in the future chain and not with try
 * blocks. Upload and data update read the whole file into memory first. Downloaded content is
 * handed to LocalStorageService under the document's storageId. Each batch method walks its list
 * in order and stops at the first failing document.
 */
package net.jallenor.solutions.dms.client.service;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.document.api.model.DocumentMetadata;
import net.jallenor.solutions.dms.client.exception.DocumentAddTagFailedException;
import net.jallenor.solutions.dms.client.exception.DocumentDeleteFailedException;
import net.jallenor.solutions.dms.client.exception.DocumentDescriptionsLoadFailedException;
import net.jallenor.solutions.dms.client.exception.DocumentLoadAnaylzedContentException;
import net.jallenor.solutions.dms.client.exception.DocumentLoadContentException;
import net.jallenor.solutions.dms.client.exception.DocumentLoadListForTagException;
import net.jallenor.solutions.dms.client.exception.DocumentLoadTagsException;
import net.jallenor.solutions.dms.client.exception.DocumentRemoveTagFailedException;
import net.jallenor.solutions.dms.client.exception.DocumentUpdateFailedException;
import net.jallenor.solutions.dms.client.exception.DocumentUploadException;
import net.jallenor.solutions.dms.client.exception.TagRemoveFromAllDocumentsFailedException;
import net.jallenor.solutions.dms.client.model.DmsDocument;
import net.jallenor.solutions.dms.client.model.DocumentStatus;
import net.jallenor.solutions.dms.client.model.DocumentWord;
import net.jallenor.solutions.dms.client.model.Tag;
import net.jallenor.solutions.dms.client.ui.general.tag.tree.DefaultTagTreeNode;

import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class DocumentService {

    private final DocumentStoreService documentStoreService;
    private final LocalStorageService localStorageService;

    @Async
    public CompletableFuture<Long> uploadDocument(String name, String description, File file) {
        try {
            log.info("Uploading document...");

            // An IOException here fails the future with the raw exception and not
            // DocumentUploadException, so callers can see either failure type.
            byte[] data;
            try {
                data = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                return CompletableFuture.failedFuture(e);
            }
            // The future completes with the id the store returns for the uploaded bytes.
            var id = documentStoreService.uploadDocument(name, description, data);
            log.info("Document uploaded with id {}.", id);
            return CompletableFuture.completedFuture(id);
        } catch (Exception e) {
            return CompletableFuture.failedFuture(new DocumentUploadException(e, name));
        }
    }

    @Async
    public CompletableFuture<List<DmsDocument>> loadDocumentsForTag(Tag tag) {
        try {
            log.info("Loading documents...");

            // Maps the store's metadata array for the tag's value, so an empty array yields an
            // empty list. A status string that DocumentStatus does not know makes valueOf throw,
            // and that fails the whole load, not just one entry.
            var documents = Arrays.stream(documentStoreService.loadDocumentsForTag(tag.getValue())).map(DocumentService::mapDocumentMetaDataToDMSDocument).toList();
            log.info("Documents loaded.");
            return CompletableFuture.completedFuture(documents);
        } catch (Exception e) {
            return CompletableFuture.failedFuture(new DocumentLoadListForTagException(e, tag));
        }
    }

    /**
     * Copies metadata fields one to one, with two exceptions: status is parsed by enum name, and
     * storageId is a fresh random UUID on each call. Mapping the same document twice therefore
     * gives two different local storage keys.
     */
    private static DmsDocument mapDocumentMetaDataToDMSDocument(DocumentMetadata metadata) {
        return DmsDocument.builder()
                .id(metadata.getId())
                .name(metadata.getName())
                .description(metadata.getDescription())
                .status(DocumentStatus.valueOf(metadata.getStatus()))
                .storageId(UUID.randomUUID().toString())
                .changeUser(metadata.getChangeUser())
                .changeDate(metadata.getChangeDate())
                .createDate(metadata.getCreateDate())
                .createUser(metadata.getCreateUser())
                .owner(metadata.getOwner())
                .assignee(metadata.getAssignee())
                .documentDate(metadata.getDocumentDate())
                .build();
    }

    @Async
    public CompletableFuture<DmsDocument> loadDocument(DmsDocument dmsDocument) {
        try {
            // Downloads the bytes and writes them locally under storageId. The same DmsDocument
            // instance is returned, so callers can find the file by that key.
            byte[] data = documentStoreService.loadDocument(dmsDocument.getId());
            localStorageService.storeFile(dmsDocument.getStorageId(), data);
            return CompletableFuture.completedFuture(dmsDocument);
        } catch (Exception e) {
            return CompletableFuture.failedFuture(new DocumentLoadContentException(e, dmsDocument));
        }
    }

    @Async
    public CompletableFuture<Void> addTagToDocuments(List<DmsDocument> dmsDocuments, Tag tag) {
        // On the first failure the future fails: later documents are not tagged and earlier ones
        // keep the tag. An empty list completes at once with null.
        for (DmsDocument dmsDocument : dmsDocuments) {
            try {
                documentStoreService.addDocumentTag(dmsDocument.getId(), tag.getValue());
            } catch (Exception e) {
                return CompletableFuture.failedFuture(new DocumentAddTagFailedException(e, dmsDocument));
            }
        }
        return CompletableFuture.completedFuture(null);
    }

    @Async
    public CompletableFuture<Void> switchTagForDocuments(List<DmsDocument> dmsDocuments, Tag tagToAdd, Tag tagToRemove) {
        for (DmsDocument dmsDocument : dmsDocuments) {
            try {
                // The add runs before the remove. If the remove fails, the document keeps both
                // tags rather than losing both. Either failure is reported as
                // DocumentRemoveTagFailedException.
                documentStoreService.addDocumentTag(dmsDocument.getId(), tagToAdd.getValue());
                documentStoreService.removeDocumentTag(dmsDocument.getId(), tagToRemove.getValue());
            } catch (Exception e) {
                return CompletableFuture.failedFuture(new DocumentRemoveTagFailedException(e, dmsDocument));
            }
        }
        return CompletableFuture.completedFuture(null);
    }

    public CompletionStage<Void> removeDocumentsFromTag(List<DmsDocument> dmsDocuments, Tag tag) {
        for (DmsDocument dmsDocument : dmsDocuments) {
            try {
                documentStoreService.removeDocumentTag(dmsDocument.getId(), tag.getValue());
            } catch (Exception e) {
                return CompletableFuture.failedFuture(new DocumentAddTagFailedException(e, dmsDocument));
            }
        }
        return CompletableFuture.completedFuture(null);
    }

    @Async
    public CompletableFuture<Void> moveToTrashTagForDocuments(List<DmsDocument> dmsDocuments) {
        for (DmsDocument dmsDocument : dmsDocuments) {
            try {
                // All tags are cleared before the trash tag is added, so a failure in the add
                // leaves the document with no tags. The trash tag is passed by its id, while the
                // other methods pass a tag's value.
                documentStoreService.removeDocumentTags(dmsDocument.getId());
                documentStoreService.addDocumentTag(dmsDocument.getId(), Tag.getTrash().getId());
            } catch (Exception e) {
                return CompletableFuture.failedFuture(new DocumentRemoveTagFailedException(e, dmsDocument));
            }
        }
        return CompletableFuture.completedFuture(null);
    }

    @Async
    public CompletableFuture<Void> deleteDocument(List<DmsDocument> dmsDocuments) {
        // Deletes in list order and stops at the first failure; documents before it stay deleted.
        for (DmsDocument dmsDocument : dmsDocuments) {
            try {
                documentStoreService.deleteDocument(dmsDocument.getId());
            } catch (Exception e) {
                return CompletableFuture.failedFuture(new DocumentDeleteFailedException(e, dmsDocument));
            }
        }
        return CompletableFuture.completedFuture(null);
    }

    @Async
    public CompletableFuture<DefaultTagTreeNode> removeAllDocumentsFromTag(DefaultTagTreeNode tagNode) {
        try {
            documentStoreService.removeTagFromAllDocuments(tagNode.getTag().getValue());
            return CompletableFuture.completedFuture(tagNode);
        } catch (Exception e) {
            return CompletableFuture.failedFuture(new TagRemoveFromAllDocumentsFailedException(e, tagNode.getTag()));
        }
    }

    @Async
    public CompletableFuture<Void> updateDocument(DmsDocument document) {
        try {
            documentStoreService.updateDocument(document);
            return CompletableFuture.completedFuture(null);
        } catch (Exception e) {
            return CompletableFuture.failedFuture(new DocumentUpdateFailedException(e, document));
        }
    }

    @Async
    public CompletableFuture<DmsDocument> updateDocumentData(DmsDocument document, File file) {
        try {

            byte[] data;
            try {
                // As in uploadDocument, a read failure surfaces as the raw IOException rather than
                // DocumentUpdateFailedException.
                data = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                return CompletableFuture.failedFuture(e);
            }
            // Replaces the stored content only. The future completes with the unchanged document
            // object.
            documentStoreService.updateDocumentData(document.getId(), data);
            return CompletableFuture.completedFuture(document);
        } catch (Exception e) {
            return CompletableFuture.failedFuture(new DocumentUpdateFailedException(e, document));
        }
    }

    @Async
    public CompletableFuture<List<String>> getDocumentTags(DmsDocument document) {
        try {
            // The result is copied into an ArrayList, so callers may add or remove entries.
            return CompletableFuture.completedFuture(new ArrayList<>(Arrays.asList(documentStoreService.getDocumentTags(document.getId()))));
        } catch (Exception e) {
            return CompletableFuture.failedFuture(new DocumentLoadTagsException(e, document));
        }
    }

    @Async
    public CompletableFuture<List<String>> loadExistingDescriptions() {
        try {
            // The result is Arrays.asList over the store's array, which is fixed-size: elements
            // can be set, but add or remove throws UnsupportedOperationException.
            return CompletableFuture.completedFuture(Arrays.asList(documentStoreService.getExistingDescriptions()));
        } catch (Exception e) {
            return CompletableFuture.failedFuture(new DocumentDescriptionsLoadFailedException(e));
        }
    }

    public CompletableFuture<List<DocumentWord>> loadAnalyzedContentFor(DmsDocument document) {
        try {
            return CompletableFuture.completedFuture(
                    documentStoreService.getDocumentAnalyzedContent(document.getId())
                            .stream()
                            .map(w ->
                                    DocumentWord.builder()
                                            .word(w.getWord())
                                            .value(w.getValue())
                                            .weight(w.getWeight())
                                            .build())
                            .toList()
            );
        } catch (Exception e) {
            return CompletableFuture.failedFuture(new DocumentLoadAnaylzedContentException(e, document));
        }
    }
}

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

import lombok.AllArgsConstructor;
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
import net.jallenor.solutions.dms.client.exception.DocumentTooLargeException;
import net.jallenor.solutions.dms.client.exception.DocumentUpdateFailedException;
import net.jallenor.solutions.dms.client.exception.DocumentUploadException;
import net.jallenor.solutions.dms.client.exception.TagRemoveFromAllDocumentsFailedException;
import net.jallenor.solutions.dms.client.model.DmsDocument;
import net.jallenor.solutions.dms.client.model.DocumentStatus;
import net.jallenor.solutions.dms.client.model.DocumentWord;
import net.jallenor.solutions.dms.client.model.Tag;
import net.jallenor.solutions.dms.client.ui.general.tag.tree.DefaultTagTreeNode;

import org.springframework.http.HttpStatus;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;

/**
 * This is a general service which provides access to all documents which are hosted by the document store.
 *
 */
@Slf4j
@Service
@AllArgsConstructor
public class DocumentService {

    private final DocumentStoreService documentStoreService;
    private final LocalStorageService localStorageService;
    private final UploadLimitService uploadLimitService;

    /**
     * Uploads a document to the document store and returns the assigned ID.
     *
     * @param name        the name of the document
     * @param description the description of the document
     * @param file        the file object containing the document's binary data
     * @return a {@link CompletableFuture} containing the generated document ID
     */
    @Async
    public CompletableFuture<Long> uploadDocument(String name, String description, File file) {
        try {
            log.info("Uploading document...");
            long maxUploadSize = uploadLimitService.getMaxUploadSize();
            if (file.length() > maxUploadSize) {
                return CompletableFuture.failedFuture(new DocumentUploadException(
                        new DocumentTooLargeException(maxUploadSize, null), name));
            }
            byte[] data;
            try {
                data = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                return CompletableFuture.failedFuture(e);
            }
            Long id = documentStoreService.uploadDocument(name, description, data);
            log.info("Document uploaded with id {}.", id);
            return CompletableFuture.completedFuture(id);
        } catch (Exception e) {
            return CompletableFuture.failedFuture(new DocumentUploadException(mapTooLarge(e), name));
        }
    }

    /**
     * Loads all documents associated with the specified tag.
     *
     * @param tag the tag to filter documents by
     * @return a {@link CompletableFuture} containing a list of {@link DmsDocument} objects
     */
    @Async
    public CompletableFuture<List<DmsDocument>> loadDocumentsForTag(Tag tag) {
        try {
            log.info("Loading documents...");
            List<DmsDocument> documents = Arrays.stream(documentStoreService.loadDocumentsForTag(tag.getValue()))
                    .map(DocumentService::mapDocumentMetaDataToDMSDocument)
                    .toList();
            log.info("Documents loaded.");
            return CompletableFuture.completedFuture(documents);
        } catch (Exception e) {
            return CompletableFuture.failedFuture(new DocumentLoadListForTagException(e, tag));
        }
    }

    // Maps document metadata from the API client to the internal DmsDocument model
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
                .documentType(metadata.getOriginDocumentType())
                .build();
    }

    /**
     * Loads the content of a document and stores it locally.
     *
     * @param dmsDocument the document to load
     * @return a {@link CompletableFuture} containing the loaded document
     */
    @Async
    public CompletableFuture<DmsDocument> loadDocument(DmsDocument dmsDocument) {
        try {
            byte[] data = documentStoreService.loadDocument(dmsDocument.getId());
            localStorageService.storeFile(dmsDocument.getStorageId(), data);
            return CompletableFuture.completedFuture(dmsDocument);
        } catch (Exception e) {
            return CompletableFuture.failedFuture(new DocumentLoadContentException(e, dmsDocument));
        }
    }

    /**
     * Adds a tag to all specified documents.
     *
     * @param dmsDocuments the list of documents
     * @param tag          the tag to be added
     * @return a {@link CompletableFuture} that completes when all updates are done
     */
    @Async
    public CompletableFuture<Void> addTagToDocuments(List<DmsDocument> dmsDocuments, Tag tag) {
        for (DmsDocument dmsDocument : dmsDocuments) {
            try {
                documentStoreService.addDocumentTag(dmsDocument.getId(), tag.getValue());
            } catch (Exception e) {
                return CompletableFuture.failedFuture(new DocumentAddTagFailedException(e, dmsDocument));
            }
        }
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Switches a tag for all specified documents.
     *
     * @param dmsDocuments the documents
     * @param tagToAdd     the new tag
     * @param tagToRemove  the old tag
     * @return a {@link CompletableFuture} completing the operation
     */
    @Async
    public CompletableFuture<Void> switchTagForDocuments(List<DmsDocument> dmsDocuments, Tag tagToAdd, Tag tagToRemove) {
        for (DmsDocument dmsDocument : dmsDocuments) {
            try {
                documentStoreService.addDocumentTag(dmsDocument.getId(), tagToAdd.getValue());
                documentStoreService.removeDocumentTag(dmsDocument.getId(), tagToRemove.getValue());
            } catch (Exception e) {
                return CompletableFuture.failedFuture(new DocumentRemoveTagFailedException(e, dmsDocument));
            }
        }
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Removes a tag from the documents.
     *
     * @param dmsDocuments the documents
     * @param tag          the tag to remove
     * @return a {@link CompletionStage}
     */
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

    /**
     * Moves the specified documents to the trash tag.
     *
     * @param dmsDocuments the documents to trash
     * @return a {@link CompletableFuture} completing the operation
     */
    @Async
    public CompletableFuture<Void> moveToTrashTagForDocuments(List<DmsDocument> dmsDocuments) {
        for (DmsDocument dmsDocument : dmsDocuments) {
            try {
                documentStoreService.removeDocumentTags(dmsDocument.getId());
                // ID of the trash tag
                documentStoreService.addDocumentTag(dmsDocument.getId(), "6303ffd2-2476-42dd-ae2f-56339612e7f3");
            } catch (Exception e) {
                return CompletableFuture.failedFuture(new DocumentRemoveTagFailedException(e, dmsDocument));
            }
        }
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Deletes documents from the store.
     *
     * @param dmsDocuments the documents to delete
     * @return a {@link CompletableFuture} completing the operation
     */
    @Async
    public CompletableFuture<Void> deleteDocument(List<DmsDocument> dmsDocuments) {
        for (DmsDocument dmsDocument : dmsDocuments) {
            try {
                documentStoreService.deleteDocument(dmsDocument.getId());
            } catch (Exception e) {
                return CompletableFuture.failedFuture(new DocumentDeleteFailedException(e, dmsDocument));
            }
        }
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Deletes a tag node.
     *
     * @param tagNode the tag node to delete
     * @return a {@link CompletableFuture} containing the deleted node
     */
    @Async
    public CompletableFuture<DefaultTagTreeNode> deleteTag(DefaultTagTreeNode tagNode) {
        try {
            documentStoreService.deleteTagTreeNode(tagNode.getTag().getValue());
            return CompletableFuture.completedFuture(tagNode);
        } catch (Exception e) {
            return CompletableFuture.failedFuture(new TagRemoveFromAllDocumentsFailedException(e, tagNode.getTag()));
        }
    }

    /**
     * Updates a document's metadata on the server.
     *
     * @param document the document to update
     * @return a {@link CompletableFuture} completing the operation
     */
    @Async
    public CompletableFuture<Void> updateDocument(DmsDocument document) {
        try {
            documentStoreService.updateDocument(document);
            return CompletableFuture.completedFuture(null);
        } catch (Exception e) {
            return CompletableFuture.failedFuture(new DocumentUpdateFailedException(e, document));
        }
    }

    /**
     * Updates the binary data of a document on the server.
     *
     * @param document the document to update
     * @param file     the new file containing the updated data
     * @return a {@link CompletableFuture} containing the updated document
     */
    @Async
    public CompletableFuture<DmsDocument> updateDocumentData(DmsDocument document, File file) {
        try {
            long maxUploadSize = uploadLimitService.getMaxUploadSize();
            if (file.length() > maxUploadSize) {
                return CompletableFuture.failedFuture(new DocumentUpdateFailedException(
                        new DocumentTooLargeException(maxUploadSize, null), document));
            }
            byte[] data;
            try {
                data = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                return CompletableFuture.failedFuture(e);
            }
            documentStoreService.updateDocumentData(document.getId(), data);
            return CompletableFuture.completedFuture(document);
        } catch (Exception e) {
            return CompletableFuture.failedFuture(new DocumentUpdateFailedException(mapTooLarge(e), document));
        }
    }

    /**
     * Loads all tags currently assigned to a document.
     *
     * @param document the document
     * @return a {@link CompletableFuture} containing the list of tags
     */
    @Async
    public CompletableFuture<List<String>> getDocumentTags(DmsDocument document) {
        try {
            return CompletableFuture.completedFuture(
                    new ArrayList<>(Arrays.asList(documentStoreService.getDocumentTags(document.getId())))
            );
        } catch (Exception e) {
            return CompletableFuture.failedFuture(new DocumentLoadTagsException(e, document));
        }
    }

    /**
     * Loads all existing document descriptions.
     *
     * @return a {@link CompletableFuture} containing the descriptions
     */
    @Async
    public CompletableFuture<List<String>> loadExistingDescriptions() {
        try {
            return CompletableFuture.completedFuture(Arrays.asList(documentStoreService.getExistingDescriptions()));
        } catch (Exception e) {
            return CompletableFuture.failedFuture(new DocumentDescriptionsLoadFailedException(e));
        }
    }

    /**
     * Loads the analyzed content for a document.
     *
     * @param document the document
     * @return a {@link CompletableFuture} containing the analyzed words
     */
    public CompletableFuture<List<DocumentWord>> loadAnalyzedContentFor(DmsDocument document) {
        try {
            return CompletableFuture.completedFuture(
                    documentStoreService.getDocumentAnalyzedContent(document.getId()).stream()
                            .map(w -> DocumentWord.builder()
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

    private Exception mapTooLarge(Exception e) {
        if (e instanceof HttpClientErrorException httpError
                && httpError.getStatusCode().isSameCodeAs(HttpStatus.CONTENT_TOO_LARGE)) {
            return new DocumentTooLargeException(uploadLimitService.getMaxUploadSize(), e);
        }
        return e;
    }

}

package net.jallenor.solutions.dms.client.service;

import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.client.api.model.Client;
import net.jallenor.solutions.dms.client.client.api.model.TagTreeNode;
import net.jallenor.solutions.dms.client.client.api.model.TreeChange;
import net.jallenor.solutions.dms.client.document.api.model.AnalyzedDocument;
import net.jallenor.solutions.dms.client.document.api.model.DocumentChangeRequest;
import net.jallenor.solutions.dms.client.document.api.model.DocumentContent;
import net.jallenor.solutions.dms.client.document.api.model.DocumentCreateRequest;
import net.jallenor.solutions.dms.client.document.api.model.DocumentCreateResponse;
import net.jallenor.solutions.dms.client.document.api.model.DocumentDataChangeRequest;
import net.jallenor.solutions.dms.client.document.api.model.DocumentGetResponse;
import net.jallenor.solutions.dms.client.document.api.model.DocumentMetadata;
import net.jallenor.solutions.dms.client.document.api.model.DocumentSearchResult;
import net.jallenor.solutions.dms.client.model.DmsDocument;

import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * This is a wrapper service for service calls to the document store.
 *
 */
@Slf4j
@Service
@AllArgsConstructor
public class DocumentStoreService {

    // Standard endpoint paths and template configuration
    private static final String ROOT_PATH = "/documents";
    /**
     * All paths below are relative, so this template must carry the document store's base URI.
     */
    private final RestTemplate documentStoreRestTemplate;

    /**
     * Loads top level information about the current client.
     *
     * @return the client
     */
    public Client loadClientData() {
        return documentStoreRestTemplate.getForObject("/clients/get", Client.class);
    }

    /**
     * Loads all clients which are stored in the data store.
     *
     * @return the array of clients
     */
    public Client[] loadAllClients() {
        return documentStoreRestTemplate.getForObject("/clients/list/all", Client[].class);
    }

    /**
     * Loads the documents for a tag.
     *
     * @param tag the root tag.
     * @return the array of document meta data.
     */
    public DocumentMetadata[] loadDocumentsForTag(String tag) {
        // The tag goes in as a query parameter, e.g. tag "a" gives "/documents/list?tag=a".
        return documentStoreRestTemplate.getForObject(
                UriComponentsBuilder.fromUriString(ROOT_PATH)
                        .path("/list")
                        .queryParam("tag", tag).toUriString(),
                DocumentMetadata[].class);
    }

    /**
     * Uploads a document to the document store.
     *
     * @param name        the name of the document
     * @param description the description of it.
     * @param data        the binary datta of the document.
     * @return the id of the document.
     */
    public Long uploadDocument(String name, String description, byte[] data) {
        DocumentCreateRequest documentCreateRequest = DocumentCreateRequest.builder()
                .name(name)
                .description(description)
                .data(data)
                .build();
        // The store must answer with a body, or reading the id throws a NullPointerException.
        DocumentCreateResponse response = documentStoreRestTemplate.postForObject("/documents/create", documentCreateRequest, DocumentCreateResponse.class);
        return response.getId();
    }

    /**
     * Updates the tag tree of a client.
     *
     * @param changes the changes.
     * @return the updated tag tree.
     */
    public TagTreeNode updateClientTagTree(List<TreeChange> changes) {
        // Sends only the listed changes as a PATCH and returns the tree the store holds
        // afterwards. The builder collapses the doubled slash, so the path is
        // "/clients/tags/tree".
        return documentStoreRestTemplate.patchForObject(UriComponentsBuilder.fromUriString("/clients/")
                        .path("/tags/tree").toUriString(),
                changes,
                TagTreeNode.class
        );
    }

    /**
     * Loads a document from the document store.
     *
     * @param id the id of a document.
     * @return the binary data of that document.
     */
    public byte[] loadDocument(Long id) {
        // The builder joins the segments with single slashes, e.g. id 42 gives "/documents/42".
        DocumentGetResponse response = documentStoreRestTemplate.getForObject(UriComponentsBuilder.fromUriString(ROOT_PATH)
                        .path("/")
                        .path(id.toString())
                        .toUriString(),
                DocumentGetResponse.class);
        // Returns null when the store sends no body, so callers must handle null.
        return response != null ? response.getData() : null;
    }

    /**
     * Load the original document from a document which has deviated content.
     *
     * @param id the id of the document.
     * @return the content of the original document as binary data.
     */
    public byte[] loadOriginDocument(Long id) {
        // Same lookup as loadDocument with "/origin" appended, e.g. "/documents/42/origin".
        DocumentGetResponse response = documentStoreRestTemplate.getForObject(UriComponentsBuilder.fromUriString(ROOT_PATH)
                        .path("/")
                        .path(id.toString())
                        .path("/origin")
                        .toUriString(),
                DocumentGetResponse.class);
        return response != null ? response.getData() : null;
    }

    /**
     * Adds a document tag to a document.
     *
     * @param documentId the id of the document.
     * @param tag        the tag to add.
     */
    public void addDocumentTag(Long documentId, String tag) {
        log.info("Call add tag backend for {} with tag {}", documentId, tag);
        // Adding a tag is a PATCH with no body on "/documents/{id}/tags/{tag}". The tag becomes a
        // path segment, so it must be a single segment.
        documentStoreRestTemplate.patchForObject(UriComponentsBuilder.fromUriString(ROOT_PATH)
                        .path("/")
                        .path(documentId.toString())
                        .path("/tags/")
                        .path(tag)
                        .toUriString(),
                null, String.class);
    }

    /**
     * Removes a document tag from a document.
     *
     * @param documentId the id of the document to remove the tag from.
     * @param tag        the tag to remove.
     */
    public void removeDocumentTag(Long documentId, String tag) {
        log.info("Call remove tag backend for {} with tag {}", documentId, tag);
        // Removes one tag through the same path that addDocumentTag patches.
        documentStoreRestTemplate.delete(UriComponentsBuilder.fromUriString(ROOT_PATH)
                        .path("/")
                        .path(documentId.toString())
                        .path("/tags/")
                        .path(tag)
                        .toUriString(),
                null, String.class);
    }

    /**
     * Removes all tags from a document.
     *
     * @param documentId the id of the document.
     */
    public void removeDocumentTags(Long documentId) {
        log.info("Call remove tags backend for {}", documentId);
        // No tag segment here, so this call targets every tag of the document at once.
        documentStoreRestTemplate.delete(UriComponentsBuilder.fromUriString(ROOT_PATH)
                        .path("/")
                        .path(documentId.toString())
                        .path("/tags")
                        .toUriString(),
                null, String.class);
    }

    /**
     * Deletes a document completely from the document store.
     *
     * @param documentId the id of the document.
     */
    public void deleteDocument(Long documentId) {
        log.info("Call delete document for {}", documentId);
        documentStoreRestTemplate.delete(UriComponentsBuilder.fromUriString(ROOT_PATH)
                        .path("/")
                        .path(documentId.toString())
                        .toUriString(),
                null, String.class);
    }

    /**
     * Deletes a tag node from the tag tree.
     *
     * @param tag the tag to delete.
     */
    public void deleteTagTreeNode(String tag) {
        log.info("Call delete tag tree node {}", tag);
        // The tag must be a UUID string; anything else makes UUID.fromString throw
        // IllegalArgumentException before any request is sent. The change carries only the node
        // id, which is enough to name the node to delete.
        updateClientTagTree(List.of(new TreeChange()
                .changeType(TreeChange.ChangeTypeEnum.DELETE_NODE)
                .node(new TagTreeNode()
                        .id(UUID.fromString(tag)))));
    }

    /**
     * Updates a document meta data.
     *
     * @param document the document to update.
     */
    public void updateDocument(DmsDocument document) {
        log.info("Call update document {}", document.getId());
        // The status is sent as its enum constant name, so the document's status must not be null.
        // Name and data are not part of this request; data goes through updateDocumentData.
        DocumentChangeRequest documentChangeRequest = DocumentChangeRequest.builder()
                .description(document.getDescription())
                .status(document.getStatus().name())
                .documentDate(document.getDocumentDate())
                .assignee(document.getAssignee())
                .owner(document.getOwner())
                .build();
        documentStoreRestTemplate.patchForObject(UriComponentsBuilder.fromUriString(ROOT_PATH)
                        .path("/")
                        .path(document.getId().toString())
                        .toUriString(),
                documentChangeRequest, String.class);
    }

    /**
     * Loads the current tree of the client from the backend.
     *
     * @return the tree model.
     */
    public TagTreeNode loadClientTagTree() {
        return documentStoreRestTemplate.getForObject(UriComponentsBuilder.fromUriString("/clients/")
                        .path("/tags/tree").toUriString(),
                TagTreeNode.class);
    }

    /**
     * Updates the binary document data in the backend.
     *
     * @param documentId the id of the document the binary data is belongs to.
     * @param data       the binary data to change.
     */
    public void updateDocumentData(Long documentId, byte[] data) {
        // Replaces the binary content with a PUT, unlike the metadata update, which uses PATCH.
        documentStoreRestTemplate.put(UriComponentsBuilder.fromUriString(ROOT_PATH)
                        .path("/")
                        .path(documentId.toString())
                        .toUriString(), new DocumentDataChangeRequest()
                        .data(data),
                String.class);
    }

    /**
     * Loads the tags from a document.
     *
     * @param documentId the id of the document.
     * @return array of string with the tag paths.
     */
    public String[] getDocumentTags(Long documentId) {
        // type=path asks for each tag as its path in the tag tree rather than as an id.
        return documentStoreRestTemplate.getForObject(UriComponentsBuilder.fromUriString(ROOT_PATH)
                        .path("/")
                        .path(documentId.toString())
                        .path("/tags")
                        .queryParam("type", "path")
                        .toUriString(),
                String[].class);
    }

    /**
     * Loads the existing descriptions from the document store.
     *
     * @return array of document descriptions.
     */
    public String[] getExistingDescriptions() {
        return documentStoreRestTemplate.getForObject(UriComponentsBuilder.fromUriString(ROOT_PATH)
                        .path("/descriptions")
                        .toUriString(),
                String[].class);
    }

    /**
     * Searches documents for a text phrase.
     *
     * @param text the search phrase.
     * @return array of search results.
     */
    public DocumentSearchResult[] findDocumentsWithText(String text) {
        // The search text is passed as the value of the "{text}" URI variable. build(false) leaves
        // the placeholder unexpanded, so RestTemplate fills it in and encodes the text, and spaces
        // or reserved characters in the phrase stay inside the query value.
        return documentStoreRestTemplate.getForObject(UriComponentsBuilder.fromUriString(ROOT_PATH)
                        .path("/find")
                        .queryParam("text", "{text}")
                        .build(false)
                        .toUriString(),
                DocumentSearchResult[].class, text);
    }

    /**
     * Loads the analyzed content of a document.
     *
     * @param documentId the id of the document.
     * @return the list of weighted words which are contained in the document.
     */
    public List<DocumentContent> getDocumentAnalyzedContent(Long documentId) {
        // This call sends the same type=path query parameter as getDocumentTags.
        AnalyzedDocument analyzedDocument = documentStoreRestTemplate.getForObject(UriComponentsBuilder.fromUriString(ROOT_PATH)
                        .path("/")
                        .path(documentId.toString())
                        .path("/analyzed")
                        .queryParam("type", "path")
                        .toUriString(),
                AnalyzedDocument.class);
        // Unlike loadDocument, an empty response is not handled here and ends in a
        // NullPointerException.
        return analyzedDocument.getContent();
    }

    /**
     * Replaces the whole tag tree with a PUT, whereas the List overload sends only individual
     * changes as a PATCH.
     */
    public void updateClientTagTree(TagTreeNode tagTreeNode) {
        documentStoreRestTemplate.put(UriComponentsBuilder.fromUriString("/clients/")
                        .path("/tags/tree").toUriString(),
                tagTreeNode, TagTreeNode.class);
    }

}

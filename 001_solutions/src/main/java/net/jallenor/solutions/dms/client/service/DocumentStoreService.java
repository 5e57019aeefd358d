/*
 * Thin client for the document store's REST backend. Every method builds a relative path, under
 * ROOT_PATH or under /clients/, and makes exactly one call on the injected RestTemplate, which
 * therefore has to supply the host. Reads hand back the deserialized reply. Uploads and tag-tree
 * changes return what the backend replies. Tag and document edits ignore any reply body. The
 * template is the only state, so the methods carry no call order among themselves.
 */
package net.jallenor.solutions.dms.client.service;

import java.util.List;

import lombok.RequiredArgsConstructor;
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

@Slf4j
@Service
@RequiredArgsConstructor
public class DocumentStoreService {
    /**
     * Shared prefix for the document endpoints. uploadDocument spells the same prefix out
     * literally, so a change here must be mirrored there.
     */
    private static final String ROOT_PATH = "/v2/documents";
    /**
     * Only collaborator. Paths built below are relative, so they resolve against whatever root
     * this template carries.
     */
    private final RestTemplate documentStoreRestTemplate;

    public Client loadClientData() {
        return documentStoreRestTemplate.getForObject("/clients/get", Client.class);
    }

    public Client[] loadAllClients() {
        return documentStoreRestTemplate.getForObject("/clients/list/all", Client[].class);
    }

    public DocumentMetadata[] loadDocumentsForTag(String tag) {
        // build(false) keeps the tag raw in the string and leaves encoding to the template call.
        // For tag inbox the result is /v2/documents/list?tag=inbox.
        String url = UriComponentsBuilder.fromUriString(ROOT_PATH)
                .path("/list")
                .queryParam("tag", tag)
                .build(false)
                .toUriString();
        return documentStoreRestTemplate.getForObject(url, DocumentMetadata[].class);
    }

    public Long uploadDocument(String name, String description, byte[] data) {
        var createRequest = DocumentCreateRequest.builder()
                .name(name)
                .description(description)
                .data(data)
                .build();

        // Posts to ROOT_PATH plus /create. The caller receives only the id read from the create
        // response.
        var documentCreateResponse = documentStoreRestTemplate.postForObject("/v2/documents/create", createRequest, DocumentCreateResponse.class);
        return documentCreateResponse.getId();
    }

    public TagTreeNode updateClientTagTree(List<TreeChange> changes) {
        // The trailing slash of /clients/ and the leading slash of /tags/tree are collapsed by the
        // builder into /clients/tags/tree. loadClientTagTree reads the same URL with GET.
        String url = UriComponentsBuilder.fromUriString("/clients/")
                .path("/tags/tree")
                .toUriString();
        // PATCH sends the whole change list in one request and returns the TagTreeNode parsed from
        // the reply.
        return documentStoreRestTemplate.patchForObject(url, changes, TagTreeNode.class);
    }

    public byte[] loadDocument(Long id) {
        // path("/") supplies the separator because id.toString() has no leading slash. For id 42
        // this gives /v2/documents/42.
        String url = UriComponentsBuilder.fromUriString(ROOT_PATH)
                .path("/")
                .path(id.toString())
                .toUriString();
        var response = documentStoreRestTemplate.getForObject(url, DocumentGetResponse.class);

        // A reply without a body yields null rather than an exception, so callers must handle a
        // null array.
        return response != null ? response.getData() : null;
    }

    public void addDocumentTag(Long documentId, String tag) {
        log.info("Call add tag backend for {} with tag {}", documentId, tag);
        // Produces /v2/documents/{id}/tags/{tag}, for example /v2/documents/42/tags/inbox. As in
        // loadDocumentsForTag, the builder leaves the tag unencoded.
        String url = UriComponentsBuilder.fromUriString(ROOT_PATH)
                .path("/")
                .path(documentId.toString())
                .path("/tags/")
                .path(tag)
                .build(false)
                .toUriString();
        // PATCH without a body attaches the tag. The String reply is discarded.
        documentStoreRestTemplate.patchForObject(url, null, String.class);
    }

    public void removeDocumentTag(Long documentId, String tag) {
        log.info("Call remove tag backend for {} with tag {}", documentId, tag);
        // Same URL as addDocumentTag. Only the HTTP method, DELETE instead of PATCH, separates
        // detaching from attaching.
        String url = UriComponentsBuilder.fromUriString(ROOT_PATH)
                .path("/")
                .path(documentId.toString())
                .path("/tags/")
                .path(tag)
                .build(false)
                .toUriString();
        documentStoreRestTemplate.delete(url, null, String.class);
    }

    public void removeDocumentTags(Long documentId) {
        log.info("Call remove tags backend for {}", documentId);
        // Leaves out the tag segment, so the DELETE addresses every tag of this one document:
        // /v2/documents/42/tags.
        String url = UriComponentsBuilder.fromUriString(ROOT_PATH)
                .path("/")
                .path(documentId.toString())
                .path("/tags")
                .toUriString();
        documentStoreRestTemplate.delete(url, null, String.class);
    }

    public void deleteDocument(Long documentId) {
        log.info("Call delete document for {}", documentId);
        String url = UriComponentsBuilder.fromUriString(ROOT_PATH)
                .path("/")
                .path(documentId.toString())
                .toUriString();
        documentStoreRestTemplate.delete(url, null, String.class);
    }

    public void removeTagFromAllDocuments(String tag) {
        log.info("Call remove tag from all documents for {}", tag);
        // No document id in the path: /v2/documents/tags/{tag} addresses the tag across documents
        // rather than on one, unlike removeDocumentTag.
        String url = UriComponentsBuilder.fromUriString(ROOT_PATH)
                .path("/tags/")
                .path(tag)
                .build(false)
                .toUriString();
        documentStoreRestTemplate.delete(url, null, String.class);
    }

    public void updateDocument(DmsDocument document) {
        log.info("Call update document {}", document.getId());
        // Only these five fields are sent. Name and content are not part of the request; content
        // goes through updateDocumentData. getStatus() must be non-null because its enum constant
        // name is sent as text.
        var changeRequest = DocumentChangeRequest.builder()
                .description(document.getDescription())
                .status(document.getStatus().name())
                .documentDate(document.getDocumentDate())
                .assignee(document.getAssignee())
                .owner(document.getOwner())
                .build();
        String url = UriComponentsBuilder.fromUriString(ROOT_PATH)
                .path("/")
                .path(document.getId().toString())
                .toUriString();
        // PATCH on the document's own URL. updateDocumentData uses the same URL with PUT for the
        // bytes.
        documentStoreRestTemplate.patchForObject(url, changeRequest, String.class);
    }

    public TagTreeNode loadClientTagTree() {
        String url = UriComponentsBuilder.fromUriString("/clients/")
                .path("/tags/tree")
                .toUriString();
        return documentStoreRestTemplate.getForObject(url, TagTreeNode.class);
    }

    public void updateDocumentData(Long documentId, byte[] data) {
        String url = UriComponentsBuilder.fromUriString(ROOT_PATH)
                .path("/")
                .path(documentId.toString())
                .toUriString();
        // PUT replaces the stored bytes. The request object carries nothing but the data.
        documentStoreRestTemplate.put(url, new DocumentDataChangeRequest().data(data), String.class);
    }

    public String[] getDocumentTags(Long documentId) {
        // Asks with type=path, so id 42 gives /v2/documents/42/tags?type=path.
        String url = UriComponentsBuilder.fromUriString(ROOT_PATH)
                .path("/")
                .path(documentId.toString())
                .path("/tags")
                .queryParam("type", "path")
                .toUriString();
        return documentStoreRestTemplate.getForObject(url, String[].class);
    }

    public String[] getExistingDescriptions() {
        var url = UriComponentsBuilder.fromUriString(ROOT_PATH)
                .path("/descriptions")
                .toUriString();
        return documentStoreRestTemplate.getForObject(url, String[].class);
    }

    public DocumentSearchResult[] findDocumentsWithText(String text) {
        // The query value is the placeholder {text}, which the template fills from the trailing
        // argument and encodes. Spaces or & in the search text therefore cannot split the query.
        var url = UriComponentsBuilder.fromUriString(ROOT_PATH)
                .path("/find")
                .queryParam("text", "{text}")
                .build(false)
                .toUriString();
        return documentStoreRestTemplate.getForObject(url, DocumentSearchResult[].class, text);
    }

    public List<DocumentContent> getDocumentAnalyzedContent(Long documentId) {
        // Uses the same type=path query as getDocumentTags. Only the content list of the
        // AnalyzedDocument reply is returned.
        var url = UriComponentsBuilder.fromUriString(ROOT_PATH)
                .path("/")
                .path(documentId.toString())
                .path("/analyzed")
                .queryParam("type", "path")
                .toUriString();
        var doc = documentStoreRestTemplate.getForObject(url, AnalyzedDocument.class);
        return doc.getContent();
    };
}

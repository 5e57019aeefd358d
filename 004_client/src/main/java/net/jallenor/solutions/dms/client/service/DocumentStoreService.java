/*
 * Wraps the document-store REST backend for the client. Each public method builds a relative path
 * such as /documents/{clientId}/{id}, sends one GET, POST, PUT, PATCH or DELETE through the single
 * injected RestTemplate, and returns the deserialized body or nothing. Where a method takes a
 * client id, that id is inserted as a path segment. Methods share no state besides the template
 * and need no call order. Document ids are Longs appended via toString, so a null id fails with a
 * NullPointerException before any request is sent.
 */
package net.jallenor.solutions.dms.client.service;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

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
import org.springframework.web.util.UriUtils;

@Service
@RequiredArgsConstructor
@Slf4j
public class DocumentStoreService {
	
	/**
	 * Every request uses a path starting with a slash, so the host and base path come from this
	 * template's URI handler; findDocumentsWithText calls that handler explicitly to get an
	 * absolute URI.
	 */
	private final RestTemplate documentStoreRestTemplate;
	
	/**
	 * Returns the array as deserialized from GET /clients/list; getForObject yields null when the
	 * response has no body, so callers may see null as well as an empty array.
	 */
	public Client[] loadClientData() {
		return documentStoreRestTemplate.getForObject("/clients/list", Client[].class);
	}
	
	/**
	 * Same shape as loadClientData, but reads /clients/list/all.
	 */
	public Client[] loadAllClients() {
		return documentStoreRestTemplate.getForObject("/clients/list/all", Client[].class);
	}

	/**
	 * Example: clientId "c1" and tag "inbox" request /documents/c1/list?tag=inbox. Here the tag is
	 * a query parameter, unlike the path-segment form used by the tag add and remove calls.
	 */
	public DocumentMetadata[] loadDocumentsForTag(String clientId, String tag) {
		return documentStoreRestTemplate
				.getForObject(
						UriComponentsBuilder.fromUriString("/documents/")
							.path(clientId)
							.path("/list")
							.queryParam("tag", tag)
							.toUriString(), 
						DocumentMetadata[].class);
	}

	/**
	 * clientId must be a UUID string: UUID.fromString throws IllegalArgumentException for anything
	 * else, before any request is sent. The whole file content travels in the request body.
	 */
	public Long uploadDocument(String clientId, String name, String description, byte[] data) {
		var dcr = DocumentCreateRequest.builder()
				.clientId(UUID.fromString(clientId))
				.name(name)
				.description(description)
				.data(data)
				.build();
		var response = documentStoreRestTemplate.postForObject("/documents/create", dcr, DocumentCreateResponse.class);
		// The backend-assigned id returned here is the Long the other methods take as id or
		// documentId.
		return response.getId();
	}

	/**
	 * Sends the list of tree changes as a PATCH body to /clients/{clientId}/tags/tree and returns
	 * the tree the backend answers with.
	 */
	public TagTreeNode updateClientTagTree(String clientId, List<TreeChange> changes) {
		return documentStoreRestTemplate.patchForObject(
				UriComponentsBuilder.fromUriString("/clients/")
					.path(clientId)
					.path("/tags/tree")
					.toUriString(), 
				changes,
				TagTreeNode.class);
	}

	/**
	 * Example: clientId "c1" and id 42 give GET /documents/c1/42. Only the raw bytes are returned;
	 * the rest of DocumentGetResponse is dropped.
	 */
	public byte[] loadDocument(String clientId, Long id) {
		var document = documentStoreRestTemplate
				.getForObject(
						UriComponentsBuilder.fromUriString("/documents/")
							.path(clientId)
							.path("/")
							.path(id.toString())
							.toUriString(), 
						DocumentGetResponse.class);
		// A missing response body yields null rather than an exception, so callers must check for
		// null.
		return document != null ? document.getData() : null;
	}

	/**
	 * The tag becomes the last path segment, /documents/{clientId}/{documentId}/tags/{tag}, and
	 * the PATCH has no body; the String response is read but discarded.
	 */
	public void addDocumentTag(String clientId, Long documentId, String tag) {
		log.info("Call add tag backend for {} of {} with tag {}", documentId, clientId, tag);
		documentStoreRestTemplate.patchForObject(
				UriComponentsBuilder
					.fromUriString("/documents/")
					.path(clientId)
					.path("/")
					.path(documentId.toString())
					.path("/tags/")
					.path(tag)
					.toUriString(), 
					null, 
					String.class);
	}
	
	/**
	 * Uses the same URL as addDocumentTag; only the HTTP method differs.
	 */
	public void removeDocumentTag(String clientId, Long documentId, String tag) {
		log.info("Call remove tag backend for {} of {} with tag {}", documentId, clientId, tag);
		documentStoreRestTemplate.delete(
				UriComponentsBuilder
					.fromUriString("/documents/")
					.path(clientId)
					.path("/")
					.path(documentId.toString())
					.path("/tags/")
					.path(tag)
					.toUriString(),
					null, 
					String.class);
	}
	
	/**
	 * Targets /tags with no tag segment, so it addresses all tags of this one document, in
	 * contrast to removeDocumentTag.
	 */
	public void removeDocumentTags(String clientId, Long documentId) {
		log.info("Call remove tags backend for {} of {}", documentId, clientId);
		documentStoreRestTemplate.delete(
				UriComponentsBuilder
					.fromUriString("/documents/")
					.path(clientId)
					.path("/")
					.path(documentId.toString())
					.path("/tags")
					.toUriString(),
					null, 
					String.class);
	}
	
	/**
	 * Sends DELETE to the document's own URL, the same one updateDocument patches and
	 * updateDocumentData puts to.
	 */
	public void deleteDocument(String clientId, Long documentId) {
		log.info("Call delete document for {} of {}", documentId, clientId);
		documentStoreRestTemplate.delete(
				UriComponentsBuilder
					.fromUriString("/documents/")
					.path(clientId)
					.path("/")
					.path(documentId.toString())
					.toUriString(),
					null, 
					String.class);
	}

	/**
	 * The path has no document id: /documents/{clientId}/tags/{tag} asks the backend to remove the
	 * tag across the client's documents in one request instead of looping here.
	 */
	public void removeTagFromAllDocuments(String clientId, String tag) {
		log.info("Call remove tag from all documents for {} of {}", tag, clientId);
		documentStoreRestTemplate.delete(
				UriComponentsBuilder
					.fromUriString("/documents/")
					.path(clientId)
					.path("/tags/")
					.path(tag)
					.toUriString(),
					null, 
					String.class);
	}

	/**
	 * Only description, status, document date, assignee and owner are sent; other DmsDocument
	 * fields such as the name are not part of the change request. The status must be non-null,
	 * because name() is called on it to send the enum constant's name as a string.
	 */
	public void updateDocument(String clientId, DmsDocument document) {
		log.info("Call update document {} of {}", document.getId(), clientId);
		var documentChangeRequest = DocumentChangeRequest.builder()
				.description(document.getDescription())
				.status(document.getStatus().name())
				.documentDate(document.getDocumentDate())
				.assignee(document.getAssignee())
				.owner(document.getOwner())
				.build();
		documentStoreRestTemplate.patchForObject( 
					UriComponentsBuilder
						.fromUriString("/documents/")
						.path(clientId)
						.path("/")
						.path(document.getId().toString())
						.toUriString(), 
					documentChangeRequest, 
					String.class);
	}

	/**
	 * Reads the same /clients/{clientId}/tags/tree resource that updateClientTagTree patches.
	 */
	public TagTreeNode loadClientTagTree(String clientId) {
		return documentStoreRestTemplate
				.getForObject(
						UriComponentsBuilder.fromUriString("/clients/")
							.path(clientId)
							.path("/tags/tree")
							.toUriString(), 
						TagTreeNode.class);
	}

	/**
	 * Replaces the stored file content with PUT, wrapping the bytes in a
	 * DocumentDataChangeRequest; metadata changes go through updateDocument's PATCH on the same
	 * URL instead.
	 */
	public void updateDocumentData(String clientId, Long documentId, byte[] data) {
		documentStoreRestTemplate
			.put(UriComponentsBuilder
					.fromUriString("/documents/")
					.path(clientId)
					.path("/")
					.path(documentId.toString())
					.toUriString(), 
				new DocumentDataChangeRequest().data(data),
				String.class);
	}

	/**
	 * Requests one document's tags with type=path and returns the backend's string array
	 * unchanged, or null when there is no body.
	 */
	public String[] getDocumentTags(String clientId, Long documentId) {
		return documentStoreRestTemplate
				.getForObject(
						UriComponentsBuilder
							.fromUriString("/documents/")
							.path(clientId)
							.path("/")
							.path(documentId.toString())
							.path("/tags")
							.queryParam("type", "path")
							.toUriString(), 
						String[].class);
	}

	/**
	 * Returns the backend's list from /documents/{clientId}/descriptions as a plain string array.
	 */
	public String[] getExistingDescriptions(String clientId) {
		return documentStoreRestTemplate
				.getForObject(
						UriComponentsBuilder
							.fromUriString("/documents/")
							.path(clientId)
							.path("/descriptions")
							.toUriString(), 
						String[].class);
	}

	/**
	 * Unlike the other methods, this one hands getForObject a finished URI, and that overload
	 * skips template expansion. So the relative path is first expanded by the template's URI
	 * handler. The text is percent-encoded once with UTF-8, and build(true) marks the components
	 * as already encoded so toUri does not encode them again. For text "a b&c" the query becomes
	 * text=a%20b%26c, which keeps the ampersand from splitting the parameter.
	 */
	public DocumentSearchResult[] findDocumentsWithText(String clientId, String text) {
		return documentStoreRestTemplate
				.getForObject(
						UriComponentsBuilder
							.fromUri(documentStoreRestTemplate.getUriTemplateHandler().expand(
									UriComponentsBuilder.fromUriString("/documents/")
										.path(clientId)
										.path("/find")
										.toUriString()))
							.queryParam("text", UriUtils.encode(text, StandardCharsets.UTF_8))
							.build(true)
							.toUri(), 
						DocumentSearchResult[].class);
	}

	/**
	 * Fetches /documents/{clientId}/{documentId}/analyzed with type=path and returns only its
	 * content list.
	 */
	public List<DocumentContent> getDocumentAnalyzedContent(String clientId, Long documentId) {
		var analyzedDocument = documentStoreRestTemplate
				.getForObject(
						UriComponentsBuilder
							.fromUriString("/documents/")
							.path(clientId)
							.path("/")
							.path(documentId.toString())
							.path("/analyzed")
							.queryParam("type", "path")
							.toUriString(),
						AnalyzedDocument.class);
		return analyzedDocument.getContent();
	}
	
}

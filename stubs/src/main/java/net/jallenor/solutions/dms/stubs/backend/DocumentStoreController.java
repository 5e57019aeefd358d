// Stand-in for the DMS backend (document store REST API): backend info, the client's tag tree, and the documents.
// All calls but /info need a bearer token of the sign-in stand-in (BearerTokenFilter); the client is the token's
// client-member-<name> role, reading needs client-role-read and changing client-role-write.
package net.jallenor.solutions.dms.stubs.backend;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.stubs.StubConfig;
import net.jallenor.solutions.dms.stubs.auth.BearerTokenFilter;
import net.jallenor.solutions.dms.stubs.auth.TokenClaims;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Slf4j
@RestController
@RequiredArgsConstructor
public class DocumentStoreController {

    private static final String READ = "read";
    private static final String WRITE = "write";
    private static final int ANALYZED_WORDS = 100;

    private final StubConfig config;
    private final DocumentStore store;
    private final DocumentContents contents;

    public record BackendInfo(String name, long maxUploadSize, String authServerUrl) {
    }

    public record Client(String name, TagTreeNode tagTree) {
    }

    public record TreeChange(String changeType, TagTreeNode node) {
    }

    public record DocumentCreateRequest(String name, String description, byte[] data) {
    }

    public record DocumentCreateResponse(Long id) {
    }

    public record DocumentChangeRequest(String status, String description, LocalDate documentDate, String owner, String assignee) {
    }

    public record DocumentDataChangeRequest(byte[] data) {
    }

    public record DocumentGetResponse(String name, byte[] data, String documentType) {
    }

    /** DocumentMetadata; with result and resultTypeDescription it is a DocumentSearchResult. */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public record DocumentMetadata(Long id, String name, String description, String status, String createUser,
                                   OffsetDateTime createDate, String changeUser, OffsetDateTime changeDate, String owner,
                                   String assignee, LocalDate documentDate, String originDocumentType,
                                   String result, String resultTypeDescription) {
    }

    public record DocumentContent(String word, Long value, Double weight) {
    }

    public record AnalyzedDocument(List<DocumentContent> content) {
    }

    @GetMapping("/info")
    public BackendInfo info() {
        return new BackendInfo(config.getName(), config.getMaxUploadSize(), config.getAuthServerUrl());
    }

    @GetMapping("/clients/get")
    public Client client(@RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        String client = client(claims, READ);
        return new Client(client, store.tagTree(client));
    }

    @GetMapping("/clients/list/all")
    public List<Client> clients(@RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        return claims.realmAccess().roles().stream()
                .filter(role -> role.startsWith(TokenClaims.CLIENT_MEMBER_PREFIX))
                .map(role -> role.substring(TokenClaims.CLIENT_MEMBER_PREFIX.length()))
                .map(client -> new Client(client, store.tagTree(client)))
                .toList();
    }

    @GetMapping("/clients/tags/tree")
    public TagTreeNode tagTree(@RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        return store.tagTree(client(claims, READ));
    }

    @PutMapping("/clients/tags/tree")
    public TagTreeNode replaceTagTree(@RequestBody TagTreeNode tree, @RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        if (!DocumentStore.ROOT_ID.equals(tree.getId())) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "the tree must start at the root node");
        }
        return store.replaceTagTree(client(claims, WRITE), tree);
    }

    @PatchMapping("/clients/tags/tree")
    public TagTreeNode changeTagTree(@RequestBody List<TreeChange> changes, @RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        String client = client(claims, WRITE);
        for (TreeChange change : changes) {
            if (!"deleteNode".equals(change.changeType()) || change.node() == null) {
                throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "unsupported change: " + change.changeType());
            }
            store.deleteTag(client, change.node().getId());
        }
        return store.tagTree(client);
    }

    @GetMapping("/documents/list")
    public List<DocumentMetadata> list(@RequestParam UUID tag, @RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        return store.withTag(client(claims, READ), tag).stream().map(d -> metadata(d, null, null)).toList();
    }

    @PostMapping({"/documents/create", "/v2/documents/create"})
    public DocumentCreateResponse create(@RequestBody DocumentCreateRequest request, @RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        String client = client(claims, WRITE);
        checkSize(request.data());
        if (request.name() == null || request.name().isBlank()) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "name must not be empty");
        }
        StoredDocument document = store.create(client, claims.username(), request.name(), request.description(),
                contents.read(request.name(), request.data()), request.data());
        log.info("Created document {} '{}' ({}) for {}", document.getId(), document.getName(), document.getOriginDocumentType(), client);
        return new DocumentCreateResponse(document.getId());
    }

    @GetMapping("/documents/{id}")
    public DocumentGetResponse get(@PathVariable Long id, @RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        StoredDocument document = store.get(client(claims, READ), id);
        return new DocumentGetResponse(document.getName(), document.getData(), "pdf");
    }

    @GetMapping("/documents/{id}/origin")
    public DocumentGetResponse origin(@PathVariable Long id, @RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        StoredDocument document = store.get(client(claims, READ), id);
        return new DocumentGetResponse(document.getName(), document.getOrigin(), document.getOriginDocumentType());
    }

    @PatchMapping("/documents/{id}")
    public DocumentMetadata update(@PathVariable Long id, @RequestBody DocumentChangeRequest request,
                                   @RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        StoredDocument document = store.get(client(claims, WRITE), id);
        if (request.status() != null) {
            try {
                document.setStatus(DocumentStatus.valueOf(request.status()));
            } catch (IllegalArgumentException e) {
                throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "unknown status " + request.status());
            }
        }
        document.setDescription(request.description());
        document.setDocumentDate(request.documentDate());
        document.setOwner(request.owner());
        document.setAssignee(request.assignee());
        changed(document, claims);
        return metadata(document, null, null);
    }

    /** Replaces the shown data (an edited PDF); the origin stays. */
    @PutMapping("/documents/{id}")
    public DocumentMetadata replaceData(@PathVariable Long id, @RequestBody DocumentDataChangeRequest request,
                                        @RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        StoredDocument document = store.get(client(claims, WRITE), id);
        checkSize(request.data());
        DocumentContents.Content content = contents.readPdf(request.data());
        document.setData(content.pdf());
        document.setText(content.text());
        changed(document, claims);
        return metadata(document, null, null);
    }

    @DeleteMapping("/documents/{id}")
    public void delete(@PathVariable Long id, @RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        store.delete(client(claims, WRITE), id);
    }

    /** The tags of a document: with type=path as name paths ("a/b"), else as ids. */
    @GetMapping("/documents/{id}/tags")
    public List<String> tags(@PathVariable Long id, @RequestParam(required = false) String type,
                             @RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        StoredDocument document = store.get(client(claims, READ), id);
        return "path".equals(type) ? store.tagPaths(document) : document.getTags().stream().map(UUID::toString).sorted().toList();
    }

    @PatchMapping("/documents/{id}/tags/{tag}")
    public List<String> addTag(@PathVariable Long id, @PathVariable UUID tag, @RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        String client = client(claims, WRITE);
        StoredDocument document = store.get(client, id);
        if (!store.hasTag(client, tag)) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "no such tag");
        }
        document.getTags().add(tag);
        return store.tagPaths(document);
    }

    @DeleteMapping("/documents/{id}/tags/{tag}")
    public void removeTag(@PathVariable Long id, @PathVariable UUID tag, @RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        store.get(client(claims, WRITE), id).getTags().remove(tag);
    }

    @DeleteMapping("/documents/{id}/tags")
    public void removeTags(@PathVariable Long id, @RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        store.get(client(claims, WRITE), id).getTags().clear();
    }

    @GetMapping("/documents/descriptions")
    public List<String> descriptions(@RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        return store.documents(client(claims, READ)).stream().map(StoredDocument::getDescription)
                .filter(Objects::nonNull).filter(d -> !d.isBlank()).distinct().sorted().toList();
    }

    @GetMapping("/documents/find")
    public List<DocumentMetadata> find(@RequestParam String text, @RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        return store.find(client(claims, READ), text).stream()
                .map(hit -> metadata(hit.document(), hit.result(), hit.resultType())).toList();
    }

    /** The words of the document's text with their count (value) and share of all counted words (weight). */
    @GetMapping("/documents/{id}/analyzed")
    public AnalyzedDocument analyzed(@PathVariable Long id, @RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        List<DocumentContents.WordCount> words = contents.countWords(store.get(client(claims, READ), id).getText());
        double total = words.stream().mapToLong(DocumentContents.WordCount::count).sum();
        return new AnalyzedDocument(words.stream().limit(ANALYZED_WORDS)
                .map(w -> new DocumentContent(w.word(), w.count(), w.count() / total)).toList());
    }

    /** The token's client, if it holds the permission {@code client-role-<permission>}. */
    private static String client(TokenClaims claims, String permission) {
        String client = claims.memberOf()
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.FORBIDDEN, "not a member of a client"));
        if (!claims.hasRole(TokenClaims.CLIENT_ROLE_PREFIX + permission)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "permission " + permission + " needed");
        }
        return client;
    }

    private void checkSize(byte[] data) {
        if (data == null || data.length == 0) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "no data");
        }
        if (data.length > config.getMaxUploadSize()) {
            throw new ResponseStatusException(HttpStatus.CONTENT_TOO_LARGE, "larger than " + config.getMaxUploadSize() + " bytes");
        }
    }

    private static void changed(StoredDocument document, TokenClaims claims) {
        document.setChangeUser(claims.username());
        document.setChangeDate(OffsetDateTime.now());
    }

    private static DocumentMetadata metadata(StoredDocument d, String result, String resultType) {
        return new DocumentMetadata(d.getId(), d.getName(), d.getDescription(), d.getStatus().name(), d.getCreateUser(),
                d.getCreateDate(), d.getChangeUser(), d.getChangeDate(), d.getOwner(), d.getAssignee(), d.getDocumentDate(),
                d.getOriginDocumentType(), result, resultType);
    }
}

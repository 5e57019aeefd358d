// Stand-in for the DMS backend: keeps the documents and the tag tree of each client in memory.
package net.jallenor.solutions.dms.stubs.backend;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ResponseStatusException;

@Component
public class DocumentStore {

    /** Fixed ids the client knows: the root of the tree and the trash. */
    public static final UUID ROOT_ID = UUID.fromString("4ea489c1-ddb0-40f7-937e-b6466ca15ffd");
    public static final UUID TRASH_ID = UUID.fromString("6303ffd2-2476-42dd-ae2f-56339612e7f3");
    private static final int SNIPPET = 40;

    private final Map<Long, StoredDocument> documents = new ConcurrentHashMap<>();
    private final Map<String, TagTreeNode> tagTrees = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();

    /** A search hit: where the text was found (name, description or content) and the text around it. */
    public record Hit(StoredDocument document, String result, String resultType) {
    }

    public synchronized TagTreeNode tagTree(String client) {
        return tagTrees.computeIfAbsent(client, c -> new TagTreeNode(ROOT_ID, "Root", true, TagTreeNode.TAG, new ArrayList<>(List.of(
                new TagTreeNode(UUID.randomUUID(), "Inbox", false, TagTreeNode.INBOX, null),
                new TagTreeNode(TRASH_ID, "Trash", false, TagTreeNode.TRASH, null)))));
    }

    /** Takes the client's whole tree; nodes it already had keep their type, new ones are plain tags. */
    public synchronized TagTreeNode replaceTagTree(String client, TagTreeNode tree) {
        Map<UUID, TagTreeNode> known = index(tagTree(client), new LinkedHashMap<>());
        index(tree, new LinkedHashMap<>()).forEach((id, node) ->
                node.setType(Optional.ofNullable(known.get(id)).map(TagTreeNode::getType).orElse(TagTreeNode.TAG)));
        tagTrees.put(client, tree);
        return tree;
    }

    /** Removes the node with its children from the tree and their tags from all documents. */
    public synchronized TagTreeNode deleteTag(String client, UUID id) {
        TagTreeNode tree = tagTree(client);
        TagTreeNode node = index(tree, new LinkedHashMap<>()).get(id);
        if (node == null || node == tree) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "no such tag");
        }
        Set<UUID> removed = index(node, new LinkedHashMap<>()).keySet();
        removeChild(tree, node);
        documents(client).forEach(d -> d.getTags().removeAll(removed));
        return tree;
    }

    public StoredDocument create(String client, String user, String name, String description,
                                 DocumentContents.Content content, byte[] origin) {
        UUID inbox = index(tagTree(client), new LinkedHashMap<>()).values().stream()
                .filter(n -> TagTreeNode.INBOX.equals(n.getType())).findFirst().map(TagTreeNode::getId).orElse(ROOT_ID);
        OffsetDateTime now = OffsetDateTime.now();
        StoredDocument document = StoredDocument.builder()
                .id(ids.incrementAndGet()).client(client).name(name).description(description)
                .status(DocumentStatus.values()[0])
                .createUser(user).createDate(now).changeUser(user).changeDate(now).documentDate(now.toLocalDate())
                .originDocumentType(content.type().name()).origin(origin).data(content.pdf()).text(content.text())
                .tags(ConcurrentHashMap.newKeySet())
                .build();
        document.getTags().add(inbox);
        documents.put(document.getId(), document);
        return document;
    }

    public synchronized boolean hasTag(String client, UUID tag) {
        return index(tagTree(client), new LinkedHashMap<>()).containsKey(tag);
    }

    public StoredDocument get(String client, Long id) {
        return Optional.ofNullable(documents.get(id)).filter(d -> d.getClient().equals(client))
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "no such document"));
    }

    public void delete(String client, Long id) {
        documents.remove(get(client, id).getId());
    }

    public List<StoredDocument> documents(String client) {
        return documents.values().stream().filter(d -> d.getClient().equals(client))
                .sorted(Comparator.comparing(StoredDocument::getId)).toList();
    }

    public List<StoredDocument> withTag(String client, UUID tag) {
        return documents(client).stream().filter(d -> d.getTags().contains(tag)).toList();
    }

    /** The tags of a document as paths of names below the root ("a/b"). */
    public synchronized List<String> tagPaths(StoredDocument document) {
        Map<UUID, String> paths = new LinkedHashMap<>();
        addPaths(tagTree(document.getClient()), "", paths);
        return document.getTags().stream().map(paths::get).filter(p -> p != null).sorted().toList();
    }

    /** Documents outside the trash whose name, description or text holds the phrase (case-insensitive). */
    public List<Hit> find(String client, String phrase) {
        String wanted = phrase.strip().replaceAll("\\s+", " ");
        List<Hit> hits = new ArrayList<>();
        for (StoredDocument document : documents(client)) {
            if (wanted.isEmpty() || document.getTags().contains(TRASH_ID)) {
                continue;
            }
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("name", document.getName());
            fields.put("description", document.getDescription());
            fields.put("content", document.getText());
            for (var field : fields.entrySet()) {
                String text = field.getValue() != null ? field.getValue().replaceAll("\\s+", " ") : "";
                int at = indexOfIgnoreCase(text, wanted);
                if (at >= 0) {
                    hits.add(new Hit(document, text.substring(Math.max(0, at - SNIPPET),
                            Math.min(text.length(), at + wanted.length() + SNIPPET)).strip(), field.getKey()));
                    break;
                }
            }
        }
        return hits;
    }

    private static int indexOfIgnoreCase(String text, String wanted) {
        for (int at = 0; at + wanted.length() <= text.length(); at++) {
            if (text.regionMatches(true, at, wanted, 0, wanted.length())) {
                return at;
            }
        }
        return -1;
    }

    private static Map<UUID, TagTreeNode> index(TagTreeNode node, Map<UUID, TagTreeNode> nodes) {
        nodes.put(node.getId(), node);
        if (node.getChildren() != null) {
            node.getChildren().forEach(child -> index(child, nodes));
        }
        return nodes;
    }

    private static void removeChild(TagTreeNode parent, TagTreeNode node) {
        if (parent.getChildren() != null && !parent.getChildren().removeIf(child -> child == node)) {
            parent.getChildren().forEach(child -> removeChild(child, node));
        }
    }

    private static void addPaths(TagTreeNode node, String path, Map<UUID, String> paths) {
        if (node.getChildren() != null) {
            for (TagTreeNode child : node.getChildren()) {
                String childPath = path.isEmpty() ? child.getName() : path + "/" + child.getName();
                paths.put(child.getId(), childPath);
                addPaths(child, childPath, paths);
            }
        }
    }
}

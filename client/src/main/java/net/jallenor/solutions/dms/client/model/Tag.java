package net.jallenor.solutions.dms.client.model;

import lombok.Builder;
import lombok.Data;

import net.jallenor.solutions.dms.client.client.api.model.TagTreeNode;

/**
 * A node of the tag tree as the client shows it. The id is the tag value the backend knows.
 */
@Data
@Builder
public class Tag {

    // fixed ids of the special nodes (see TagController and DocumentService)
    private static final String SEARCH_RESULTS_ID = "8ff476fb-f66d-40e8-8bc6-c87303d6954e";
    private static final String TRASH_ID = "6303ffd2-2476-42dd-ae2f-56339612e7f3";

    /**
     * The kind of a tag; the backend sends it as the tag tree node's type, a normal tag may have none.
     */
    public enum TagType {
        tag, inbox, trash, query, searchResult
    }

    private String id;
    private String name;
    @Builder.Default
    private TagType type = TagType.tag;
    @Builder.Default
    private TagPermission permission = TagPermission.builder().build();
    @Builder.Default
    private boolean expanded = true;

    public static Tag fromTagTreeNode(TagTreeNode node) {
        String id = node.getId() != null ? node.getId().toString() : null;
        TagType type = TRASH_ID.equals(id) ? TagType.trash
                : node.getType() != null ? TagType.valueOf(node.getType()) : TagType.tag;
        boolean normal = type == TagType.tag;
        return Tag.builder()
                .id(id)
                .name(node.getName())
                .type(type)
                .expanded(!Boolean.FALSE.equals(node.getExpanded()))
                .permission(TagPermission.builder()
                        // documents can be moved into normal tags, the inbox and the trash, not into queries
                        .allowEditChildren(type != TagType.query)
                        .allowAdd(normal)
                        .allowDelete(normal || type == TagType.query)
                        .allowRename(normal || type == TagType.query)
                        .allowReorder(type != TagType.trash)
                        .build())
                .build();
    }

    public String getValue() {
        return id;
    }

    public boolean isInbox() {
        return type == TagType.inbox;
    }

    public boolean isTrash() {
        return type == TagType.trash || TRASH_ID.equals(id);
    }

    public boolean isQuery() {
        return type == TagType.query;
    }

    public boolean isSearchResult() {
        return type == TagType.searchResult;
    }

    public boolean isSearchResultsContainer() {
        return SEARCH_RESULTS_ID.equals(id);
    }

    public String toInfoString() {
        // lines are separated by a literal "\n", which TagTree turns into <br>
        return name + (id != null ? "\\n" + id : "");
    }

    @Override
    public String toString() {
        return name;
    }
}

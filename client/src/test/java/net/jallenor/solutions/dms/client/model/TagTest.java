package net.jallenor.solutions.dms.client.model;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.jallenor.solutions.dms.client.client.api.model.TagTreeNode;

import org.junit.jupiter.api.Test;

class TagTest {

    private static Tag tag(String id, String type) {
        TagTreeNode node = new TagTreeNode().id(UUID.fromString(id));
        node.setName("n");
        node.setType(type);
        return Tag.fromTagTreeNode(node);
    }

    @Test
    void specialNodesTakeDocumentsButCannotBeDeletedOrRenamed() {
        // the trash is known by its fixed id, even when the backend sends no type
        Tag trash = tag("6303ffd2-2476-42dd-ae2f-56339612e7f3", null);
        assertTrue(trash.isTrash());
        assertTrue(trash.getPermission().isAllowEditChildren());
        assertFalse(trash.getPermission().isAllowDelete() || trash.getPermission().isAllowRename());

        Tag inbox = tag(UUID.randomUUID().toString(), "inbox");
        assertTrue(inbox.isInbox());
        assertTrue(inbox.getPermission().isAllowEditChildren());
        assertFalse(inbox.getPermission().isAllowDelete() || inbox.getPermission().isAllowAdd());
    }

    @Test
    void normalTagsAllowEverythingAndQueriesTakeNoDocuments() {
        TagPermission normal = tag(UUID.randomUUID().toString(), "tag").getPermission();
        assertTrue(normal.isAllowEditChildren() && normal.isAllowAdd() && normal.isAllowDelete()
                && normal.isAllowRename() && normal.isAllowReorder());

        Tag query = tag(UUID.randomUUID().toString(), "query");
        assertTrue(query.isQuery());
        assertFalse(query.getPermission().isAllowEditChildren());
    }
}

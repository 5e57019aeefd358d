/*
 * Holds one node of a tree that wraps a TagTreeNode and links to its parent and child nodes.
 */
package net.jallenor.solutions.dms.client.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import net.jallenor.solutions.dms.client.client.api.model.TagTreeNode;

@Data
public class TreeDeltaNode {

    /**
     * Kept out of toString, equals and hashCode so the parent-child back link does not recurse
     * endlessly.
     */
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private TreeDeltaNode parent = null;

    private List<TreeDeltaNode> children = new ArrayList<>();

    private TagTreeNode tagTreeNode;

    /**
     * Fails if tagTreeNode or its id is null, as neither is checked.
     */
    public String getId() {
        return tagTreeNode.getId().toString();
    }
}

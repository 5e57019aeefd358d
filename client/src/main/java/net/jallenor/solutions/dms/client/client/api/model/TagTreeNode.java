package net.jallenor.solutions.dms.client.client.api.model;

import java.util.List;
import java.util.UUID;

import lombok.Data;

/**
 * A node of the client's tag tree (GET/PUT /clients/tags/tree). The type is set by the backend:
 * "inbox", "trash", "query", or none for a normal tag.
 */
@Data
public class TagTreeNode {

    private UUID id;
    private String name;
    private Boolean expanded;
    private String type;
    private List<TagTreeNode> children;

    public TagTreeNode id(UUID id) {
        this.id = id;
        return this;
    }
}

package net.jallenor.solutions.dms.client.model;

import lombok.Builder;
import lombok.Data;

import net.jallenor.solutions.dms.client.client.api.model.TagTreeNode;

/**
 * The client (tenant) the user works in, with its tag tree.
 */
@Data
@Builder
public class Client {

    private String name;
    private String title;
    private TagTreeNode tagTree;
}

package net.jallenor.solutions.dms.client.client.api.model;

import lombok.Data;

/**
 * Client data as GET /clients/get returns it.
 */
@Data
public class Client {

    private String name;
    private TagTreeNode tagTree;
}

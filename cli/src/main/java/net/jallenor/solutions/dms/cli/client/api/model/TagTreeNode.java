package net.jallenor.solutions.dms.cli.client.api.model;

/**
 * TagTreeNode
 */
public class TagTreeNode {
}

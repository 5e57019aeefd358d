package net.jallenor.solutions.dms.client.model;

import java.util.List;

import lombok.Builder;
import lombok.Data;

/**
 * Represents a list of documents and tag processing.
 */
@Data
@Builder
public class TaggedDMSDocuments {
    private Tag tagToAdd;
    private Tag tagToRemove;
    private List<DmsDocument> documents;
}

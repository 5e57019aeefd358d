package net.jallenor.solutions.dms.client.model;

import lombok.Builder;

/**
 * The type of a document in a table cell; the renderer looks up "documentType." + type.
 */
@Builder
public class DocumentType {

    private String type;

    @Override
    public String toString() {
        return type;
    }
}

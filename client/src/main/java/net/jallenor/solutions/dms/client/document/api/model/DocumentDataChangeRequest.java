package net.jallenor.solutions.dms.client.document.api.model;

import lombok.Data;

/**
 * Body of PUT /documents/{id}: the new content, sent base64 encoded.
 */
@Data
public class DocumentDataChangeRequest {

    private byte[] data;

    public DocumentDataChangeRequest data(byte[] data) {
        this.data = data;
        return this;
    }
}

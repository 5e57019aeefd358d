package net.jallenor.solutions.dms.client.document.api.model;

import lombok.Builder;
import lombok.Data;

/**
 * Body of POST /documents/create; data is sent base64 encoded.
 */
@Data
@Builder
public class DocumentCreateRequest {

    private String name;
    private String description;
    private byte[] data;
}

/*
 * Holds a document's name, description and raw bytes for a create request.
 */
package net.jallenor.solutions.dms.cli.document.api.model;

import lombok.Builder;
import lombok.Data;

/**
 * DocumentCreateRequest
 */
@Data
@Builder
public class DocumentCreateRequest {
    private String name;
    private String description;
    private byte[] data;
}

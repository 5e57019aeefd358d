/*
 * Holds a document's name, description and raw byte content, built with a builder or set through
 * Lombok accessors.
 */
package net.jallenor.solutions.dms.filedrop.document.api.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DocumentCreateRequest
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DocumentCreateRequest {
    private String name;
    private String description;
    private byte[] data;
}

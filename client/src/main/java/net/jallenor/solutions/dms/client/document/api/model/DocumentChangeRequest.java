/*
 * Carries a document's status, description, date, owner and assignee to change; documentDate is a
 * date without time.
 */
package net.jallenor.solutions.dms.client.document.api.model;

import java.time.LocalDate;

import lombok.Builder;
import lombok.Data;

/**
 * Body of PATCH /documents/{id}.
 */
@Data
@Builder
public class DocumentChangeRequest {

    private String status;
    private String description;
    private LocalDate documentDate;
    private String owner;
    private String assignee;
}

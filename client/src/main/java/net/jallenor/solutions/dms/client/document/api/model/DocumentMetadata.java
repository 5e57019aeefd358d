package net.jallenor.solutions.dms.client.document.api.model;

import java.time.LocalDate;
import java.time.OffsetDateTime;

import lombok.Data;

/**
 * A document's metadata as GET /documents/list returns it; status is a DocumentStatus name.
 */
@Data
public class DocumentMetadata {

    private Long id;
    private String name;
    private String description;
    private String status;
    private String createUser;
    private OffsetDateTime createDate;
    private String changeUser;
    private OffsetDateTime changeDate;
    private String owner;
    private String assignee;
    private LocalDate documentDate;
    private String originDocumentType;
}

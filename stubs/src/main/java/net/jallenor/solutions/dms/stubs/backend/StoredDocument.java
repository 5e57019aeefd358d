// Stand-in for the DMS backend: a stored document with its metadata, data, text and tags.
package net.jallenor.solutions.dms.stubs.backend;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.Set;
import java.util.UUID;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class StoredDocument {

    private Long id;
    private String client;
    private String name;
    private String description;
    private DocumentStatus status;
    private String createUser;
    private OffsetDateTime createDate;
    private String changeUser;
    private OffsetDateTime changeDate;
    private String owner;
    private String assignee;
    private LocalDate documentDate;
    /** the file type of the upload (supportedfiles FileType name) */
    private String originDocumentType;
    /** the data as uploaded */
    private byte[] origin;
    /** the data shown: a PDF (the upload itself, a PDF made from an XRechnung, or edited data) */
    private byte[] data;
    private String text;
    private Set<UUID> tags;
}

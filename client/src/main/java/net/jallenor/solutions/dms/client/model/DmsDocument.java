/*
 * Holds a document as the client shows it: backend metadata, its status as an enum, a storage id
 * and fields for a search result. Table rows are keyed by the backend id, and instances are made
 * with the Lombok builder.
 */
package net.jallenor.solutions.dms.client.model;

import java.time.LocalDate;
import java.time.OffsetDateTime;

import lombok.Builder;
import lombok.Data;

import net.jallenor.solutions.desktopclient.model.TableRowIdProvider;

/**
 * A document of the document store as the client shows it; storageId names its local copy.
 */
@Data
@Builder
public class DmsDocument implements TableRowIdProvider {

    private Long id;
    private String name;
    private String description;
    private DocumentStatus status;
    private String storageId;
    private String createUser;
    private OffsetDateTime createDate;
    private String changeUser;
    private OffsetDateTime changeDate;
    private String owner;
    private String assignee;
    private LocalDate documentDate;
    private String documentType;
    private String result;
    private String resultType;

    @Override
    public Object getRowId() {
        return id;
    }
}

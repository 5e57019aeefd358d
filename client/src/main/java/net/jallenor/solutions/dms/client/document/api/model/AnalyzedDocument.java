package net.jallenor.solutions.dms.client.document.api.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The analyzed content of a document (GET /documents/{id}/analyzed).
 */
@Data
public class AnalyzedDocument {

    private List<DocumentContent> content = new ArrayList<>();
}

package net.jallenor.solutions.dms.client.document.api.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A document found by GET /documents/find, with where and how the text matched.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class DocumentSearchResult extends DocumentMetadata {

    private String result;
    private String resultTypeDescription;
}

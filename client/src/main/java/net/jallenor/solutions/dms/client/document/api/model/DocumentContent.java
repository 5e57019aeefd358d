package net.jallenor.solutions.dms.client.document.api.model;

import lombok.Data;

/**
 * A word of an analyzed document with its occurrence (value) and weight.
 */
@Data
public class DocumentContent {

    private String word;
    private Long value;
    private Double weight;
}

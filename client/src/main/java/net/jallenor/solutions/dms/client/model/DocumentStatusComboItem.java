/*
 * Pairs a document status with the label that toString shows in a list.
 */
package net.jallenor.solutions.dms.client.model;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class DocumentStatusComboItem {

    private DocumentStatus status;
    private String label;

    @Override
    public String toString() {
        return label;
    }
}

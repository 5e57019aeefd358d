/*
 * Holds one word of a document's analyzed content with its value and weight, and uses the word
 * itself as the table row id.
 */
package net.jallenor.solutions.dms.client.model;

import lombok.Builder;
import lombok.Data;

import net.jallenor.solutions.desktopclient.model.TableRowIdProvider;

@Data
@Builder
public class DocumentWord implements TableRowIdProvider {

    private String word;
    private Long value;
    private Double weight;

    @Override
    public Object getRowId() {
        return this.word;
    }

}

/*
 * Table model for one document's analyzed words, with one row per word and columns for the word,
 * its value and its weight. setContent replaces the model's own list wholesale, and the caller
 * must fire a change event afterwards.
 */
package net.jallenor.solutions.dms.client.ui.general.document.edit.content;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.jallenor.solutions.dms.client.model.DocumentWord;
import net.jallenor.solutions.dms.client.model.TableColumnModel;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.AbstractDmsTableModel;

public class DocumentContentTableModel extends AbstractDmsTableModel {
    @Getter
    final List<DocumentWord> words = new ArrayList<>();

    public DocumentContentTableModel(I18nService i18n) {
        super(i18n);
    }

    @Override
    public String getTableId() {
        return "documentContentTable";
    }

    @Override
    public TableColumnModel getDefaultTableColumnModel() {
        // Widths follow column order: word, value, weight.
        return TableColumnModel.builder().columnWidths(new int[]{400, 200, 200,}).build();
    }

    @Override
    public List<String> getColumnTitles() {
        return List.of("document.content.word", "document.content.value", "document.content.weight");
    }

    @Override
    public int getRowCount() {
        return words.size();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Columns beyond 2 give null, and a row index outside the list throws from List.get.
        return switch (columnIndex) {
            case 0 -> words.get(rowIndex).getWord();
            case 1 -> words.get(rowIndex).getValue();
            case 2 -> words.get(rowIndex).getWeight();
            default -> null;
        };
    }

    public void setContent(List<DocumentWord> documentWords) {
        // Copies the given elements, so later changes to the caller's list leave these rows
        // untouched.
        words.clear();
        words.addAll(documentWords);
    }
}

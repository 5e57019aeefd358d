/*
 * Exposes a list of DocumentWord rows as three table columns: word, value and weight.
 */
package net.jallenor.solutions.dms.client.ui.general.document.edit.content;

import java.util.List;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.general.xtable.AbstractXTableModel;
import net.jallenor.solutions.desktopclient.ui.general.xtable.TableColumnModel;
import net.jallenor.solutions.dms.client.model.DocumentWord;

public class DocumentContentTableModel extends AbstractXTableModel<DocumentWord> {

    public DocumentContentTableModel(I18nService i18n) {
        super(i18n);
    }

    @Override
    public String getTableId() {
        // The identifier is a fixed string, so every instance of this model shares one identity in
        // the base table.
        return "documentContentTable";
    }

    @Override
    public TableColumnModel getDefaultTableColumnModel() {
        // The widths follow the column order, giving the word column 400 and both the value and
        // weight columns 200 each.
        return TableColumnModel.builder()
                .columnWidths(new int[]{400, 200, 200})
                .build();
    }

    @Override
    public List<String> getColumnTitles() {
        // These are translation keys in column order.
        return List.of("document.content.word", "document.content.value", "document.content.weight");
    }

    @Override
    public int getColumnCount() {
        // This count has to match the three titles, the three widths and the three cases in
        // getValueAt.
        return 3;
    }


    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object value;
        switch (columnIndex) {
            case 0:
                value = rows.get(rowIndex).getWord();
                break;
            case 1:
                value = rows.get(rowIndex).getValue();
                break;
            case 2:
                value = rows.get(rowIndex).getWeight();
                break;
            // Any other column index returns null, not an error.
            default:
                value = null;
        }

        return value;
    }

    /**
     * Replaces all rows with the given list, but fires no change event, so the caller has to fire
     * one.
     */
    public void setContent(List<DocumentWord> documentWords) {
        this.rows.clear();
        this.rows.addAll(documentWords);
    }
}

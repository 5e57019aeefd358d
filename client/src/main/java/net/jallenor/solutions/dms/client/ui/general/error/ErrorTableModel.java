/*
 * Holds a list of AppError rows. updateErrors replaces the list and notifies listeners, and
 * getValueAt maps each error to a message, a timestamp and a viewed flag. getColumnClass tells
 * ErrorTable which renderer to apply to each column.
 */
package net.jallenor.solutions.dms.client.ui.general.error;

import java.time.Instant;
import java.util.List;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.general.xtable.AbstractXTableModel;
import net.jallenor.solutions.desktopclient.ui.general.xtable.TableColumnModel;
import net.jallenor.solutions.dms.client.model.AppError;
import net.jallenor.solutions.dms.client.model.LocalizedText;

public class ErrorTableModel extends AbstractXTableModel<AppError> {
    
    public ErrorTableModel(I18nService i18n) {
        super(i18n);
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        try {
            AppError error = rows.get(rowIndex);
            return switch (columnIndex) {
            // The message is built as LocalizedText from the error code's string form and the
            // error's params, leaving the translation to the renderer.
            case 0 -> LocalizedText.builder().text(error.getErrorCode().toString()).params(error.getParams()).build();
            case 1 -> error.getTimestamp();
            // The viewed flag is returned as it is, and its column class comes from the base
            // model.
            case 2 -> error.isViewed();
            default -> null;
            };
        } catch (IndexOutOfBoundsException e) {
            return "";
        }
    }

    @Override
    public List<String> getColumnTitles() {
        // The titles are returned as keys, not translated text.
        return List.of(
                "errorTable.title.message",
                "errorTable.title.timestamp",
                "errorTable.title.viewed");
    }

    @Override
    public String getTableId() {
        return "errorTable";
    }

    @Override
    public TableColumnModel getDefaultTableColumnModel() {
        // The three widths match the message, timestamp and viewed columns in that order.
        return TableColumnModel.builder()
                .columnWidths(new int[] {600, 150, 50})
                .build();
    }
    
    @Override
    public Class<?> getColumnClass(int column) {
        return switch (column) {
        case 0 -> LocalizedText.class;
        case 1 -> Instant.class;
        default -> super.getColumnClass(column);
        };
    }

    /**
     * Replaces all rows with the given errors. The list must not be null, because addAll would
     * throw before any listener is notified.
     */
    public void updateErrors(List<AppError> errors) {
        rows.clear();
        rows.addAll(errors);
        fireTableDataChanged();
    }

}

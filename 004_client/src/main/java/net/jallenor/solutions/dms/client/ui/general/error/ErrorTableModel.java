/*
 * Adapts a list of AppError objects to a three-column table of message, timestamp and viewed flag.
 * The column classes are chosen so that the error table's renderers take over the first two
 * columns.
 */
package net.jallenor.solutions.dms.client.ui.general.error;

import java.time.Instant;
import java.util.List;

import net.jallenor.solutions.dms.client.model.AppError;
import net.jallenor.solutions.dms.client.model.LocalizedText;
import net.jallenor.solutions.dms.client.model.TableColumnModel;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.AbstractDmsTableModel;

public class ErrorTableModel extends AbstractDmsTableModel {

    private final List<AppError> rows;

    public ErrorTableModel(I18nService i18n, List<AppError> rows) {
        super(i18n);
        // The list is kept by reference, so rows that its owner adds or removes show up on the
        // next read.
        this.rows = rows;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        try {
            var error = rows.get(rowIndex);
            return switch (columnIndex) {
                // The message cell carries the error code's text and its parameters for the
                // LocalizedText cell renderer.
                case 0 -> LocalizedText.builder()
                        .text(error.getErrorCode().toString())
                        .params(error.getParams())
                        .build();
                case 1 -> error.getTimestamp();
                case 2 -> error.isViewed();
                default -> null;
            };
        } catch (IndexOutOfBoundsException e) {
            // A row past the end yields an empty string instead of an exception.
            return "";
        }
    }

    @Override
    public List<String> getColumnTitles() {
        // The titles are returned as message keys, not translated text.
        return List.of("errorTable.title.message", "errorTable.title.timestamp", "errorTable.title.viewed");
    }

    @Override
    public String getTableId() {
        return "errorTable";
    }

    @Override
    public TableColumnModel getDefaultTableColumnModel() {
        return TableColumnModel.builder()
                .columnWidths(new int[]{600, 150, 50})
                .build();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return switch (column) {
            case 0 -> LocalizedText.class;
            case 1 -> Instant.class;
            // The class of the viewed column comes from the base model.
            default -> super.getColumnClass(column);
        };
    }
}

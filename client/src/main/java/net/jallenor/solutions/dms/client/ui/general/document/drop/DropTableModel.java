/*
 * Backs the drop table with four columns per DropTableRow, taken from the inherited rows list:
 * file name, description, document type and upload status. Only the description is written back
 * through setValueAt. Which cells may be edited depends on each row's DropStatus. Column titles
 * are returned as i18n keys, and the table id and default widths come from this class.
 */
package net.jallenor.solutions.dms.client.ui.general.document.drop;

import java.util.List;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.general.xtable.AbstractXTableModel;
import net.jallenor.solutions.desktopclient.ui.general.xtable.TableColumnModel;
import net.jallenor.solutions.dms.client.model.DocumentType;

public class DropTableModel extends AbstractXTableModel<DropTableRow> {

    public DropTableModel(I18nService i18n) {
        super(i18n);
    }

    @Override
    public int getColumnCount() {
        return 4;
    }


    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // A row index outside the list gives an empty string instead of an exception, so a stale
        // index after rows change still paints.
        try {
            DropTableRow row = rows.get(rowIndex);
            return switch (columnIndex) {
                case 0 -> row.getFile().getName();
                case 1 -> row.getDescription();
                // Wraps the row's type name in a fresh DocumentType on each call, which matches
                // the DocumentType class reported for column 2 in getColumnClass.
                case 2 -> DocumentType.builder().type(row.getType().name()).build();
                case 3 -> row.getStatus();
                default -> null;
            };
        } catch (IndexOutOfBoundsException ex) {
            return "";
        }

    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Only the description column is stored; writes to any other column, including status
        // edits, are dropped.
        if (columnIndex == 1) {
            rows.get(rowIndex).setDescription((String) aValue);
        }
    }

    @Override
    public List<String> getColumnTitles() {
        return List.of(
                "dropTable.title.filename",
                "dropTable.title.description",
                "dropTable.title.type",
                "dropTable.title.status"
        );
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        DropTableRow row = rows.get(rowIndex);
        // Once a row is uploading, the superclass rule decides. Otherwise the description is
        // editable only while the row is still dropped, and the status column is always editable
        // so its buttons can take clicks.
        if (row.getStatus() != DropStatus.uploading) {
            return switch (columnIndex) {
                case 1 -> row.getStatus() == DropStatus.dropped;
                case 3 -> true;
                default -> false;
            };
        } else {
            return super.isCellEditable(rowIndex, columnIndex);
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return switch (columnIndex) {
            case 2 -> DocumentType.class;
            case 3 -> DropStatus.class;
            default -> super.getColumnClass(columnIndex);
        };
    }

    @Override
    public String getTableId() {
        return "dropTable";
    }

    @Override
    public TableColumnModel getDefaultTableColumnModel() {
        // Widths follow column order: file name, description, type, status.
        return TableColumnModel.builder()
                .columnWidths(new int[]{400, 400, 50, 100})
                .build();
    }
}

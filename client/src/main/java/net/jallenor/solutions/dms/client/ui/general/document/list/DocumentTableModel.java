/*
 * Supplies the document table's cells from the inherited rows list, exposing six columns normally
 * and eight when search fields are enabled. Cell values, column classes, default widths and title
 * keys all share one column order, so adding or moving a column means changing each of them
 * together.
 */
package net.jallenor.solutions.dms.client.ui.general.document.list;

import java.time.LocalDate;
import java.util.List;

import lombok.Setter;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.general.xtable.AbstractXTableModel;
import net.jallenor.solutions.desktopclient.ui.general.xtable.TableColumnModel;
import net.jallenor.solutions.dms.client.model.DmsDocument;
import net.jallenor.solutions.dms.client.model.DocumentStatus;
import net.jallenor.solutions.dms.client.model.DocumentType;

public class DocumentTableModel extends AbstractXTableModel<DmsDocument> {

    @Setter
    private boolean showSearchFields = false;

    public DocumentTableModel(I18nService i18n) {
        super(i18n);
    }

    @Override
    public int getColumnCount() {
        // With showSearchFields false, columns 6 and 7 (result type and result) are not reported
        // at all.
        return showSearchFields ? 8 : 6;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Reading a row index beyond the list returns an empty string instead of throwing.
        try {
            return switch (columnIndex) {
                case 0 -> rows.get(rowIndex).getId();
                case 1 -> getDescription(rowIndex);
                case 2 -> rows.get(rowIndex).getDocumentDate();
                case 3 -> rows.get(rowIndex).getStatus();
                case 4 -> rows.get(rowIndex).getAssignee();
                // Wraps the raw type in a DocumentType so that the column class matches the
                // DocumentType renderer.
                case 5 -> DocumentType.builder().type(rows.get(rowIndex).getDocumentType()).build();
                case 6 -> rows.get(rowIndex).getResultType();
                case 7 -> rows.get(rowIndex).getResult();
                default -> "Unknown";
            };
        } catch (IndexOutOfBoundsException e) {
            return "";
        }
    }

    private String getDescription(int rowIndex) {
        String description = rows.get(rowIndex).getDescription();
        // Null, empty or whitespace-only descriptions fall back to the name in parentheses; for
        // example, description "  " and name "scan.pdf" give "(scan.pdf)".
        return (description == null || description.trim().isEmpty()) ? "(" + rows.get(rowIndex).getName() + ")" : description;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Columns not listed here, such as description and assignee, take the superclass's class.
        return switch (columnIndex) {
            case 0 -> Long.class;
            case 2 -> LocalDate.class;
            case 3 -> DocumentStatus.class;
            case 5 -> DocumentType.class;
            default -> super.getColumnClass(columnIndex);
        };
    }


    public String getTableId() {
        return "documentTable";
    }

    public TableColumnModel getDefaultTableColumnModel() {
        // Eight widths, one per column index, including the two search-only columns.
        return TableColumnModel.builder().columnWidths(new int[]{40, 450, 150, 50, 100, 50, 100, 100}).build();
    }

    public List<String> getColumnTitles() {
        return List.of("document.id", "document.description", "document.date", "document.status", "document.assignee", "document.type", "document.resultType", "document.result");
    }
}

/*
 * Turns a list of DmsDocument rows into table cells. The columns are id, description, date, status
 * and assignee, plus result type and result when showSearchFields is true.
 * DocumentTable.updateTableType sets that flag, so getColumnCount returns 5 or 7. Titles and
 * default widths always cover all seven columns in the same order. The classes returned by
 * getColumnClass pick the renderers that DocumentTable registers.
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
import net.jallenor.solutions.dms.client.model.SearchResultType;

public class DocumentTableModel extends AbstractXTableModel<DmsDocument> {

    // TODO: is there a proper way to define the columns in the table
    // how to change behaviour if differend result fields change
    @Setter
    private boolean showSearchFields = false;

    public DocumentTableModel(I18nService i18n) {
        super(i18n);
    }

    @Override
    public int getColumnCount() {
        // Columns 5 and 6 are the search fields, so they are counted only when showSearchFields is
        // true.
        return showSearchFields ? 7 : 5;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // If the row list shrank after the table asked for a cell, the stale index gives an empty
        // string instead of an exception. For example, asking for row 3 of a 3-row list returns
        // "".
        try {
            Object o;
            switch (columnIndex) {
                case 0:
                    o = rows.get(rowIndex).getId();
                    break;
                case 1:
                    o = getDescription(rowIndex);
                    break;
                case 2:
                    o = rows.get(rowIndex).getDocumentDate();
                    break;
                case 3:
                    o = rows.get(rowIndex).getStatus();
                    break;
                case 4:
                    o = rows.get(rowIndex).getAssignee();
                    break;
                case 5:
                    o = rows.get(rowIndex).getResultType();
                    break;
                case 6:
                    o = rows.get(rowIndex).getResult();
                    break;
                // Any column index outside 0 to 6 shows the literal text "Unknown".
                default:
                    o = "Unknown";
                    break;
            }

            return o;
        } catch (IndexOutOfBoundsException e) {
            // row index no longer valid
            return "";
        }
    }

    /**
     * Called from inside getValueAt's try block. A null or whitespace-only description falls back
     * to the document name in parentheses. For example, a blank description with the name
     * "scan.pdf" shows "(scan.pdf)".
     */
    private String getDescription(int rowIndex) {
        String description = rows.get(rowIndex).getDescription();
        return ((description == null || description.trim().isEmpty())) ? "(" + rows.get(rowIndex).getName() + ")" : description;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Columns 1, 4 and 6 have no case here, so they take the superclass's class and the
        // default renderer.
        Class o;
        switch (columnIndex) {
            case 0:
                o = Long.class;
                break;
            case 2:
                o = LocalDate.class;
                break;
            case 3:
                o = DocumentStatus.class;
                break;
            case 5:
                o = SearchResultType.class;
                break;
            default:
                o = super.getColumnClass(columnIndex);
                break;

        }
        return o;
    }

    @Override
    public String getTableId() {
        return "documentTable";
    }

    @Override
    public TableColumnModel getDefaultTableColumnModel() {
        // Widths are given by column index: 40 for the id, 450 for the description, and then date,
        // status, assignee, result type and result.
        return TableColumnModel.builder()
                .columnWidths(new int[] {40, 450, 150, 50, 100, 100, 100})
                .build();
    }

    @Override
    public List<String> getColumnTitles() {
        // i18n keys, one for each column index from 0 to 6. This order must match the cases in
        // getValueAt.
        return List.of("document.id", "document.description", "document.date", "document.status", "document.assignee", "document.resultType", "document.result");
    }

}

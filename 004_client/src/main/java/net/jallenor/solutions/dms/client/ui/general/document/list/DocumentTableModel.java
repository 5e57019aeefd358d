/*
 * Swing table model over a mutable list of documents. It shows five columns normally and seven
 * once showSearchFields is set for search results. Column positions are fixed, so value, class and
 * title lookups share the same indices, and the two default width arrays match the five- and
 * seven-column layouts.
 */
package net.jallenor.solutions.dms.client.ui.general.document.list;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import net.jallenor.solutions.dms.client.model.DmsDocument;
import net.jallenor.solutions.dms.client.model.DocumentStatus;
import net.jallenor.solutions.dms.client.model.SearchResultType;
import net.jallenor.solutions.dms.client.model.TableColumnModel;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.AbstractDmsTableModel;

public class DocumentTableModel extends AbstractDmsTableModel {
    @Setter
    private boolean showSearchFields = false;

    @Getter
    final List<DmsDocument> documents = new ArrayList<>();

    public DocumentTableModel(I18nService i18n) {
        super(i18n);
    }

    @Override
    public int getRowCount() {
        return documents.size();
    }

    @Override
    public int getColumnCount() {
        return showSearchFields ? 7 : 5;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // A row outside the list yields an empty string instead of an exception, for example row 3
        // of a two-row list.
        try {
            return switch (columnIndex) {
                case 0 -> documents.get(rowIndex).getId();
                case 1 -> getDescription(rowIndex);
                case 2 -> documents.get(rowIndex).getDocumentDate();
                case 3 -> documents.get(rowIndex).getStatus();
                case 4 -> documents.get(rowIndex).getAssignee();
                case 5 -> documents.get(rowIndex).getResultType();
                case 6 -> documents.get(rowIndex).getResult();
                // Reached for any column index other than 0 to 6.
                default -> "Unknown";
            };
        } catch (IndexOutOfBoundsException e) {
            return "";
        }
    }

    private String getDescription(int rowIndex) {
        String description = documents.get(rowIndex).getDescription();
        // A null, empty or whitespace-only description falls back to the name in parentheses, e.g.
        // description "  " with name scan.pdf shows (scan.pdf).
        return description == null || description.trim().isEmpty() ? "(" + documents.get(rowIndex).getName() + ")" : description;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // These classes select the renderers DocumentTable registers for dates, statuses and
        // result types; columns 1, 4 and 6 use the superclass's class.
        return switch(columnIndex) {
            case 0 -> Long.class;
            case 2 -> LocalDate.class;
            case 3 -> DocumentStatus.class;
            case 5 -> SearchResultType.class;
            default -> super.getColumnClass(columnIndex);
        };
    }

    @Override
    public String getTableId() {
        // Also serves as the base of the preference keys under which DocumentTable saves its
        // column layouts.
        return "documentTable";
    }

    @Override
    public TableColumnModel getDefaultTableColumnModel() {
        // One width per column in display order, for the five-column document layout.
        return TableColumnModel.builder().columnWidths(new int[]{40, 450, 150, 50, 100}).build();
    }

    public TableColumnModel getDefaultSecondTableColumnModel() {
        return TableColumnModel.builder().columnWidths(new int[]{40, 450, 150, 50, 100, 50, 50}).build();
    }

    @Override
    public List<String> getColumnTitles() {
        // Seven i18n keys, in the same positions as getValueAt's cases.
        return List.of(
                "document.id",
                "document.description",
                "document.date",
                "document.status",
                "document.assignee",
                "document.resultType",
                "document.result"
        );
    }
}

/*
 * Turns one DmsDocument into a two-column list of attribute key and value rows. setDocument
 * rebuilds the inherited rows and notifies listeners. getValueAt then translates each key through
 * i18n and renders each value, formatting dates with patterns that are looked up in i18n at
 * construction. The table id, column titles and default widths supply what the base model needs to
 * lay out and identify the table.
 */
package net.jallenor.solutions.dms.client.ui.general.document.view;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.general.xtable.AbstractXTableModel;
import net.jallenor.solutions.desktopclient.ui.general.xtable.TableColumnModel;
import net.jallenor.solutions.dms.client.model.DateTimeFormat;
import net.jallenor.solutions.dms.client.model.DmsDocument;
import net.jallenor.solutions.dms.client.model.DocumentAttribute;

public class DocumentAttributesTableModel extends AbstractXTableModel<DocumentAttribute> {
    
    /**
     * Formats LocalDate values with the pattern that i18n returns for the dmy format key, read
     * once in the constructor.
     */
    private final DateTimeFormatter dateFormatter;
    
    /**
     * Formats OffsetDateTime values with the dmyHms pattern. Because of the override zone, the
     * instant is shown in the system default zone rather than at its own offset.
     */
    private final DateTimeFormatter dateTimeFormatter;

    public DocumentAttributesTableModel(I18nService i18n) {
        super(i18n);
        dateFormatter = DateTimeFormatter.ofPattern(i18n.t(DateTimeFormat.dmy.toString())).withZone(ZoneId.systemDefault());
        dateTimeFormatter = DateTimeFormatter.ofPattern(i18n.t(DateTimeFormat.dmyHms.toString())).withZone(ZoneId.systemDefault());
    }

    @Override
    public String getTableId() {
        return "documentAttributesTable";
    }

    @Override
    public TableColumnModel getDefaultTableColumnModel() {
        return TableColumnModel.builder()
                .columnWidths(new int[] {200, 600})
                .build();
    }

    @Override
    public List<String> getColumnTitles() {
        return List.of(
                getI18n().t("document.attribute"),
                getI18n().t("document.attributeValue")
        );
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    /**
     * Column 0 shows the translated attribute key and column 1 shows the rendered value. A row
     * index past the end yields an empty string instead of an exception, and any other column
     * yields null.
     */
    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        try {
            return switch (columnIndex) {
            case 0 -> getI18n().t(rows.get(rowIndex).getKey());
            case 1 -> render(rows.get(rowIndex).getValue());
            default -> null;
            };
        } catch (IndexOutOfBoundsException e) {
            return "";
        }
    }
    
    /**
     * Dates get the matching formatter, any other non-null value uses toString, and null stays
     * null. For example, an id of 42 is shown as "42".
     */
    private String render(Object value) {
        if (value instanceof LocalDate date)
            return dateFormatter.format(date);
        else if (value instanceof OffsetDateTime dateTime)
            return dateTimeFormatter.format(dateTime);
        else
            return value != null ? value.toString() : null;
    }
    
    /**
     * Clears the rows and then refills them in a fixed order. A null document leaves the table
     * empty, but listeners are still notified so the view clears too.
     */
    public void setDocument(DmsDocument document, String currentTagName, List<String> tags) {
        rows.clear();
        if (document != null) {
            rows.add(DocumentAttribute.builder().key("document.id").value(document.getId()).build());
            rows.add(DocumentAttribute.builder().key("document.description").value(document.getDescription()).build());
            rows.add(DocumentAttribute.builder().key("document.date").value(document.getDocumentDate()).build());
            rows.add(DocumentAttribute.builder().key("document.status").value(document.getStatus()).build());
            rows.add(DocumentAttribute.builder().key("document.owner").value(document.getOwner()).build());
            rows.add(DocumentAttribute.builder().key("document.assignee").value(document.getAssignee()).build());
            rows.add(DocumentAttribute.builder().key("document.createUser").value(document.getCreateUser()).build());
            rows.add(DocumentAttribute.builder().key("document.createDate").value(document.getCreateDate()).build());
            rows.add(DocumentAttribute.builder().key("document.changeUser").value(document.getChangeUser()).build());
            rows.add(DocumentAttribute.builder().key("document.changeDate").value(document.getChangeDate()).build());
            // The document type is translated here rather than in getValueAt, by prefixing
            // "documentType." to its string form.
            rows.add(DocumentAttribute.builder().key("document.type").value(getI18n().t("documentType."+document.getDocumentType())).build());
            rows.add(DocumentAttribute.builder().key("document.name").value(document.getName()).build());
            // The current tag, if any, comes first among the tag rows.
            if (currentTagName != null) {
                rows.add(DocumentAttribute.builder().key("document.tag").value(currentTagName).build());
            }
            if (tags != null) {
                // Removes one occurrence of the current tag so it is not listed twice. This
                // changes the caller's list, so tags must be modifiable.
                tags.remove(currentTagName);
                for (String tag : tags) {
                    rows.add(DocumentAttribute.builder().key("document.tag").value(tag).build());
                }
            }
        }
        // Fires a data change even when the document is null, so an emptied table is repainted.
        fireTableDataChanged();
    }

    
}

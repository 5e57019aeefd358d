/*
 * Supplies the two-column rows of a document attribute view: a translated attribute name and its
 * displayed value. setDocument rebuilds the row list from a document plus its tag names and then
 * notifies the table. getValueAt translates each stored key and renders each value only when a
 * cell is displayed. Dates and date-times are formatted with patterns that are looked up once, at
 * construction, through the translation service.
 */
package net.jallenor.solutions.dms.client.ui.general.document.view;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.jallenor.solutions.dms.client.model.DateTimeFormat;
import net.jallenor.solutions.dms.client.model.DmsDocument;
import net.jallenor.solutions.dms.client.model.DocumentAttribute;
import net.jallenor.solutions.dms.client.model.TableColumnModel;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.AbstractDmsTableModel;

public class DocumentAttributesTableModel extends AbstractDmsTableModel {

    /**
     * This live list backs the rows, and the panel reads it to map a selected row back to its
     * attribute; keys are stored untranslated.
     */
    @Getter
    private final List<DocumentAttribute> attributes = new ArrayList<>();

    private final DateTimeFormatter dateFormatter;
    private final DateTimeFormatter dateTimeFormatter;

    public DocumentAttributesTableModel(I18nService i18n) {
        super(i18n);
        // Both patterns are translation entries keyed by the format name and stay fixed for the
        // lifetime of this model. The system zone override makes OffsetDateTime values print as
        // their instant in the local zone.
        this.dateFormatter = DateTimeFormatter.ofPattern(i18n.t(DateTimeFormat.dmy.toString()))
                                              .withZone(ZoneId.systemDefault());
        this.dateTimeFormatter = DateTimeFormatter.ofPattern(i18n.t(DateTimeFormat.dmyHms.toString()))
                                                  .withZone(ZoneId.systemDefault());
    }

    @Override
    public String getTableId() {
        return "documentAttributesTable";
    }

    @Override
    public TableColumnModel getDefaultTableColumnModel() {
        return TableColumnModel.builder().columnWidths(new int[]{200,600}).build();
    }

    @Override
    public List<String> getColumnTitles() {
        return List.of(getI18n().t("document.attribute"),
                getI18n().t("document.attributeValue")
        );
    }

    @Override
    public int getRowCount() {
        return attributes.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        try {
            // A row past the end yields an empty string rather than an exception, and any column
            // other than 0 or 1 yields null.
            return switch (columnIndex) {
                case 0 -> getI18n().t(attributes.get(rowIndex).getKey());
                case 1 -> render(attributes.get(rowIndex).getValue());
                default -> null;
            };
        } catch (IndexOutOfBoundsException e) {
            return "";
        }
    }

    /**
     * LocalDate values use the day-month-year pattern and OffsetDateTime values the pattern with
     * time; anything else shows its toString, and null stays null.
     */
    private String render(Object value) {
        if (value instanceof LocalDate date) {
            return dateFormatter.format(date);
        }
        if (value instanceof OffsetDateTime dateTime) {
            return dateTimeFormatter.format(dateTime);
        }
        return (value != null) ? value.toString() : null;
    }

    public void setDocument(DmsDocument document, String currentTagName, List<String> tags) {
        // Clearing first means a null document leaves an empty table, yet the change event below
        // still fires so the view refreshes.
        attributes.clear();
        if (document != null) {
            // Ten fixed rows are always added in this order, even when a document field is null;
            // such a value leaves its cell null.
            attributes.add(DocumentAttribute.builder()
                    .key("document.id")
                    .value(document.getId())
                    .build());
            attributes.add(DocumentAttribute.builder()
                    .key("document.description")
                    .value(document.getDescription())
                    .build());
            attributes.add(DocumentAttribute.builder()
                    .key("document.date")
                    .value(document.getDocumentDate())
                    .build());
            attributes.add(DocumentAttribute.builder()
                    .key("document.status")
                    .value(document.getStatus())
                    .build());
            attributes.add(DocumentAttribute.builder()
                    .key("document.owner")
                    .value(document.getOwner())
                    .build());
            attributes.add(DocumentAttribute.builder()
                    .key("document.assignee")
                    .value(document.getAssignee())
                    .build());
            attributes.add(DocumentAttribute.builder()
                    .key("document.createUser")
                    .value(document.getCreateUser())
                    .build());
            attributes.add(DocumentAttribute.builder()
                    .key("document.createDate")
                    .value(document.getCreateDate())
                    .build());
            attributes.add(DocumentAttribute.builder()
                    .key("document.changeUser")
                    .value(document.getChangeUser())
                    .build());
            attributes.add(DocumentAttribute.builder()
                    .key("document.changeDate")
                    .value(document.getChangeDate())
                    .build());
            // All tag rows share the key document.tag, and the current tag comes first.
            if (currentTagName != null) {
                attributes.add(DocumentAttribute.builder()
                        .key("document.tag")
                        .value(currentTagName)
                        .build());
            }
            if (tags != null) {
                // This removes the current tag's first occurrence from the caller's list so that
                // it is not shown twice. With tags [a, b, c] and current tag b, the rows end with
                // b, a, c, giving 13 rows in all.
                tags.remove(currentTagName);
                for (String tag : tags) {
                    attributes.add(DocumentAttribute.builder()
                            .key("document.tag")
                            .value(tag)
                            .build());
                }
            }
        }
        fireTableDataChanged();
    }
}

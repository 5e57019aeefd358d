/*
 * A Swing form panel shows and edits a document's metadata: a read-only id, a description with
 * completions, a date, a status, an owner and an assignee. createUI must run first, since it
 * builds every component and the date formatter that the other methods use. initUI then fills the
 * fields from a document and picks the component to focus. applyToDocument copies the edited
 * values back. The date is shown and parsed with one localized pattern, which both date formatters
 * take from the same i18n key.
 */
package net.jallenor.solutions.dms.client.ui.general.document.edit;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.DateFormatter;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.layout.VerticalLayout;
import net.jallenor.solutions.dms.client.config.AppColorConfig;
import net.jallenor.solutions.dms.client.model.DateTimeFormat;
import net.jallenor.solutions.dms.client.model.DmsDocument;
import net.jallenor.solutions.dms.client.model.DocumentAttribute;
import net.jallenor.solutions.dms.client.model.DocumentStatus;
import net.jallenor.solutions.dms.client.model.DocumentStatusComboItem;
import net.jallenor.solutions.dms.client.ui.general.AutoCompleteTextField;

@Slf4j
@RequiredArgsConstructor
public class DocumentMetadataEditor extends JPanel {

    private final I18nService i18n;
    private final AppColorConfig colorConfig;

    private JLabel lblId;
    private AutoCompleteTextField txtDescription;
    private JFormattedTextField txtDate;
    /**
     * This java.time formatter formats the date in initUI and parses it in applyToDocument. It
     * uses the same pattern as the Swing formatter, so text accepted by the field can be read
     * back.
     */
    private DateTimeFormatter dateFormatter;
    private JComboBox<DocumentStatusComboItem> cmbStatus;
    private JTextField txtOwner;
    private JTextField txtAssignee;

    public void createUI() {
        setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        setLayout(new VerticalLayout(2));

        add(new JLabel(i18n.t("document.id")));
        add(lblId = new ReadOnlyField(colorConfig));

        add(new JLabel(i18n.t("document.description")));
        add(txtDescription = new AutoCompleteTextField());

        add(new JLabel(i18n.t("document.date")));
        dateFormatter = DateTimeFormatter.ofPattern(i18n.t(DateTimeFormat.dmy.toString()));
        DateFormatter formatter = new DateFormatter(new SimpleDateFormat(i18n.t(DateTimeFormat.dmy.toString())));
        // Rejecting edits that do not parse and typing over characters in place keep the text in
        // the pattern's shape while the user edits.
        formatter.setAllowsInvalid(false);
        formatter.setOverwriteMode(true);

        add(txtDate = new JFormattedTextField(formatter));

        add(new JLabel(i18n.t("document.status")));
        // There is one item per DocumentStatus, in declaration order, so each item's index equals
        // its status ordinal.
        add(cmbStatus = new JComboBox<>(Arrays.stream(DocumentStatus.values())
                        .map(s ->
                                DocumentStatusComboItem.builder()
                                        .status(s)
                                        .label(i18n.t("status." + s.toString()))
                                        .build()
                        )
                        .toArray(DocumentStatusComboItem[]::new)
                )
        );

        add(new JLabel(i18n.t("document.owner")));
        add(txtOwner = new JTextField());

        add(new JLabel(i18n.t("document.assignee")));
        add(txtAssignee = new JTextField());
    }

    /**
     * createUI must have run first, or the fields are still null. The returned component is the
     * one the caller should focus.
     */
    public JComponent initUI(DmsDocument document, DocumentAttribute attribute, List<String> existingDescriptions) {
        log.info("Select attribute {} of {}", attribute, document);
        // update UI
        lblId.setText(document.getId().toString());
        txtDescription.setCompletions(existingDescriptions);
        txtDescription.setText(document.getDescription());

        txtDate.setText(dateFormatter.format(document.getDocumentDate()));
        // This selects by index, which works only because the combo items were built in ordinal
        // order.
        cmbStatus.setSelectedIndex(document.getStatus().ordinal());
        txtOwner.setText(document.getOwner());
        txtAssignee.setText(document.getAssignee());

        // select component to focus
        JComponent componentToFocus = txtDescription;
        // With a null attribute, a null key or an unknown key, focus stays on the description
        // field.
        if (attribute != null && attribute.getKey() != null) {
            componentToFocus = switch (attribute.getKey()) {
                case "document.date" -> this.txtDate;
                case "document.status" -> this.cmbStatus;
                case "document.owner" -> this.txtOwner;
                case "document.assignee" -> this.txtAssignee;
                default -> this.txtDescription;
            };
        }

        return componentToFocus;
    }

    /**
     * Only the editable fields are written back. The id is display-only and is left unchanged.
     */
    public void applyToDocument(DmsDocument document) {
        document.setDescription(txtDescription.getText());
        document.setAssignee(txtAssignee.getText());
        document.setOwner(txtOwner.getText());
        // The combo holds only DocumentStatusComboItem entries, so the cast matches what createUI
        // added.
        document.setStatus(((DocumentStatusComboItem) cmbStatus.getSelectedItem()).getStatus());
        // Text that does not match the pattern makes parse throw a DateTimeParseException.
        // LocalDate.from needs the parsed day, month and year.
        document.setDocumentDate(LocalDate.from(dateFormatter.parse(txtDate.getText())));
    }

}

/*
 * Spring-managed panel that wraps a DocumentTable in a scroll pane, adds a footer with document
 * and selection counts, and relays table events to listener lists. createUI runs after injection
 * and creates the table, so setModel, selectRow and updateTableTypeForSearchResults need it to
 * have run first. Drag-and-drop events reach this panel through the transfer handler, and paste
 * events come through the table's listener. Both are forwarded to every registered listener in
 * list order.
 */
package net.jallenor.solutions.dms.client.ui.general.document.list;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.TaggedDMSDocuments;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class DocumentTablePanel extends JPanel implements DocumentTableDragDropListener {

    private final I18nService i18n;
    private final AppPreferences appPreferences;
    private final ColorConfig colorConfig;
    private final SettingsService<AppSettings> settingsService;
    /**
     * Created in createUI rather than in the constructor, so it is null before that call.
     */
    @Getter
    private DocumentTable table;

    @Getter
    private final List<DocumentTableDragDropListener> dragDropListeners = new ArrayList<>();
    @Getter
    private final List<DocumentsPastedListener> documentsPastedListeners = new ArrayList<>();
    @Getter
    private JLabel documentCountLabel;
    @Getter
    private JLabel documentSelectedCountLabel;

    @PostConstruct
    public void createUI() {
        setLayout(new BorderLayout());
        table = new DocumentTable(i18n, appPreferences, colorConfig, settingsService);
        {
            table.setDragEnabled(true);

            // D&D Handling
            table.setTransferHandler(new DocumentTableTransferHandler(this));
            // Routes the table's single paste-listener slot into this panel, so every entry in
            // documentsPastedListeners is notified.
            table.setDocumentsPastedListener(this::onDocumentsPasted);
        }
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        add(scrollPane, BorderLayout.CENTER);

        JPanel infoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
        add(infoPanel, BorderLayout.SOUTH);
        // Both labels start with a count of 0 and are exposed through getters for later updates.
        infoPanel.add(documentCountLabel = new JLabel(i18n.t("documentTable.documents.count", 0)));
        infoPanel.add(new JLabel("|"));
        infoPanel.add(documentSelectedCountLabel = new JLabel(i18n.t("documentTable.documents.selected.count", 0)));
    }

    public void setModel(DocumentTableModel model) {
        table.setModel(model);
    }

    public void selectRow(int row) {
        // Clamps an index past the end to the last row, so selectRow(9) with 5 rows selects row 4.
        // Negative indexes are passed through unchanged.
        if(row >= table.getRowCount()) {
            row = table.getRowCount() - 1;
        }

        table.getSelectionModel().setSelectionInterval(row, row);
    }

    @Override
    public void onDragDropStart(TaggedDMSDocuments taggedDMSDocuments) {
        dragDropListeners.forEach(l -> l.onDragDropStart(taggedDMSDocuments));
    }

    @Override
    public void onDragDropEnd(TaggedDMSDocuments taggedDMSDocuments, int action) {
        dragDropListeners.forEach(l -> l.onDragDropEnd(taggedDMSDocuments, action));
    }

    private void onDocumentsPasted(TaggedDMSDocuments taggedDMSDocuments) {
        documentsPastedListeners.forEach(l -> l.onPastedDocuments(taggedDMSDocuments));
    }

    public void updateTableTypeForSearchResults(boolean withSearchFields) {
        table.updateTableType(withSearchFields ? DocumentTable.TableType.searchResults : DocumentTable.TableType.documents);
    }
}

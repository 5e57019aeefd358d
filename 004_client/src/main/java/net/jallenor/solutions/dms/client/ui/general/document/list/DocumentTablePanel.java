/*
 * Spring component that builds a scrolling document table with a count line beneath it and relays
 * the table's events to lists of outside listeners. createUI has to run before setModel, selectRow
 * or the other table methods, because the table is null until then. Selection, double-click, paste
 * and drag-and-drop events each pass to their own listener list, which callers fill through the
 * getters. The count labels start at zero and are only changed by callers through their getters.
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

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.model.TaggedDMSDocuments;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.DMSTable;
import net.jallenor.solutions.dms.client.ui.general.TablePopupProvider;
import net.jallenor.solutions.dms.client.ui.general.TableRowSelectionListener;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class DocumentTablePanel extends JPanel implements DocumentTableDragDropListener {
    private final I18nService i18n;
    private final AppPreferences appPreferences;

    /**
     * Created in createUI rather than in the constructor, so it stays null until the
     * post-construct step runs.
     */
    private DocumentTable table;

    @Getter
    private final List<TableRowSelectionListener> selectionListeners = new ArrayList<>();

    @Getter
    private final List<DocumentTableDragDropListener> dragDropListeners = new ArrayList<>();

    @Getter
    private final List<DocumentsPastedListener> documentsPastedListeners = new ArrayList<>();

    @Getter
    private final List<DMSTable.ClickListener> clickListeners = new ArrayList<>();

    //Info section
    @Getter
    private JLabel documentCountLabel;
    @Getter
    private JLabel documentSelectedCountLabel;

    @PostConstruct
    public void createUI() {
        setLayout(new BorderLayout());

        table = new DocumentTable(i18n, appPreferences);
        // Selection and double-click go into the table's own listener lists, while paste uses the
        // table's single listener slot and is fanned out in onDocumentsPasted.
        table.getListSelectionListeners().add(this::onSelect);
        table.setDragEnabled(true);
        // The handler gets this panel as its drag-drop listener, so drag events reach
        // dragDropListeners through onDragDropStart and onDragDropEnd.
        table.setTransferHandler(new DocumentTableTransferHandler(this));
        table.setDocumentsPastedListener(this::onDocumentsPasted);
        table.getClickListeners().add(this::onDoubleClick);

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        add(scrollPane, BorderLayout.CENTER);

        // Information
        JPanel infoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
        add(infoPanel, BorderLayout.SOUTH);
        // Each label keeps its reference in a field so callers can update the counts later.
        infoPanel.add(documentCountLabel = new JLabel(i18n.t("documentTable.documents.count", 0)));
        infoPanel.add(new JLabel("|"));
        infoPanel.add(documentSelectedCountLabel = new JLabel(i18n.t("documentTable.documents.selected.count", 0)));
    }

    private void onSelect(int[] rows) {
        selectionListeners.forEach(l -> l.onSelectRow(rows));
    }

    private void onDoubleClick(int[] modelRowIndices) {
        // Listeners are called in the order they were added to the list.
        clickListeners.forEach(l -> l.onDoubleClick(modelRowIndices));
    }

    public void setModel(DocumentTableModel model) {
        table.setModel(model);
    }

    public void selectRow(int row) {
        // A too-large row is clamped to the last row, e.g. row 10 in a four-row table selects row
        // 3; for an empty table the clamp gives -1, and negative input is not clamped.
        if (row >= table.getRowCount()) {
            row = table.getRowCount() - 1;
        }
        // Replaces any existing selection with this single row.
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

    public void setTablePopupProvider(TablePopupProvider tablePopupProvider) {
        table.setTablePopupProvider(tablePopupProvider);
    }

    private void onDocumentsPasted(TaggedDMSDocuments taggedDMSDocuments) {
        documentsPastedListeners.forEach(l -> l.onPastedDocuments(taggedDMSDocuments));
    }

    public void updateTableTypeForSearchResults(boolean withSearchFields) {
        // Delegates to DocumentTable, which does nothing if that type is already active.
        table.updateTableType(withSearchFields ? DocumentTable.TableType.searchResults : DocumentTable.TableType.documents);
    }
}

/*
 * Shows the analysed words of a document in a scrollable table and loads them only on request.
 * createUI builds the table and its model, and it must run before onEditorSelected. Loading is
 * handed to the injected loader, which reports the word list to a callback that replaces the model
 * rows and refreshes the table.
 */
package net.jallenor.solutions.dms.client.ui.general.document.edit.content;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.dms.client.config.AppColorConfig;
import net.jallenor.solutions.dms.client.controller.AnalyzedDocumentLoader;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.DocumentWord;

@Slf4j
@RequiredArgsConstructor
public class DocumentContentEditor extends JPanel {

    private final I18nService i18n;
    private final AppPreferences appPreferences;
    private final AppColorConfig colorConfig;
    private final SettingsService<AppSettings> settingsService;

    private DocumentContentTable table;
    private DocumentContentTableModel contentTableModel;

    /**
     * Must be set before onEditorSelected, since populateModel calls it with no null check.
     */
    @Setter
    private AnalyzedDocumentLoader contentLoader;

    public void createUI() {
        setLayout(new BorderLayout());

        table = new DocumentContentTable(i18n, appPreferences, colorConfig, settingsService);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());

        add(scrollPane, BorderLayout.CENTER);

        // The model is created after the table and assigned to it, so the table shows these rows
        // from the start.
        contentTableModel = new DocumentContentTableModel(i18n);
        table.setModel(contentTableModel);
    }

    public void onEditorSelected() {
        populateModel();
    }

    private void populateModel() {
        log.info("Loading content");
        // The result arrives through the callback instead of a return value, so this method does
        // not wait for the content.
        contentLoader.loadAnalyzedDocumentContent(this::onContentLoaded);
    }

    private void onContentLoaded(List<DocumentWord> documentWords) {
        contentTableModel.setContent(documentWords);
        // setContent only changes the rows, so this event is what makes the table redraw them.
        contentTableModel.fireTableDataChanged();
    }
}

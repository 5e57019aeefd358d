/*
 * Hosts a two-tab editor for one document: a metadata tab and a word-content tab, built once when
 * the Spring bean is initialised. The host calls initUI for each document shown, which fills the
 * metadata editor and always returns to the metadata tab. Choosing the content tab asks the
 * content editor to load its words through the loader passed to setContentLoader, so that loader
 * has to be set before the user can switch tabs. Only the metadata editor writes back into the
 * document through applyToDocument.
 */
package net.jallenor.solutions.dms.client.ui.general.document.edit;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.dms.client.config.AppColorConfig;
import net.jallenor.solutions.dms.client.controller.AnalyzedDocumentLoader;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.DmsDocument;
import net.jallenor.solutions.dms.client.model.DocumentAttribute;
import net.jallenor.solutions.dms.client.ui.general.document.edit.content.DocumentContentEditor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
@Slf4j
public class DocumentEditPanel extends JPanel {

    private final I18nService i18n;
    private final AppColorConfig colorConfig;
    private final AppPreferences appPreferences;
    private final SettingsService<AppSettings> settingsService;

    private DocumentMetadataEditor documentMetadataEditor;
    private DocumentContentEditor documentContentEditor;

    private JTabbedPane tabbedPane;

    @PostConstruct
    public void createUI() {
        setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
        setLayout(new BorderLayout());

        // Both child editors are built here, not injected, and each needs its own createUI call
        // before it is added to the tabs.
        documentMetadataEditor = new DocumentMetadataEditor(i18n, colorConfig);
        documentMetadataEditor.createUI();

        documentContentEditor = new DocumentContentEditor(i18n, appPreferences, colorConfig, settingsService);
        documentContentEditor.createUI();

        tabbedPane = new JTabbedPane(SwingConstants.TOP);
        tabbedPane.add(i18n.t("document.edit.metadata"), documentMetadataEditor);
        tabbedPane.add(i18n.t("document.edit.content"), documentContentEditor);

        // The listener is attached after both tabs are added, so the selection change made by
        // adding the first tab does not trigger a content load.
        tabbedPane.addChangeListener((ce) -> onTabSelected(tabbedPane.getSelectedIndex()));

        add(tabbedPane, BorderLayout.CENTER);
    }

    /**
     * The metadata editor fills its fields and returns the component that should get the keyboard
     * focus.
     */
    public void initUI(DmsDocument document, DocumentAttribute attribute, List<String> existingDescriptions) {
        JComponent componentToFocus = documentMetadataEditor.initUI(document, attribute, existingDescriptions);
        // Resets to the metadata tab, so a document never opens on the content tab left from the
        // previous one.
        tabbedPane.setSelectedIndex(0);

        // Requests focus in a later event-queue pass, so it runs after the events queued by the
        // tab switch have been handled.
        SwingUtilities.invokeLater(componentToFocus::requestFocus);
    }

    /**
     * Only metadata edits are written back, so changes made on the content tab do not reach the
     * document here.
     */
    public void applyToDocument(DmsDocument document) {
        documentMetadataEditor.applyToDocument(document);
    }

    private void onTabSelected(int selectedIndex) {
        // Index 1 is the content tab, the second one added in createUI. Every switch to it reloads
        // the content, not just the first one.
        if (selectedIndex == 1) {
            documentContentEditor.onEditorSelected();
        }
    }

    public void setContentLoader(AnalyzedDocumentLoader analyzedDocumentLoader) {
        documentContentEditor.setContentLoader(analyzedDocumentLoader);
    }
}

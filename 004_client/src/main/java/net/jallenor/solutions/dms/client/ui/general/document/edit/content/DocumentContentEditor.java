/*
 * Swing panel that lists a document's analyzed words in a scrollable table and loads them only
 * when needed. createUI must run first, because it builds the table that onEditorSelected later
 * gives a model. initUI stores the document and drops the model. The next onEditorSelected then
 * creates a fresh model and asks the injected contentLoader, which must be set by then, for the
 * words. The loader's callback fills the model.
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

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.controller.AnalyzedDocumentLoader;
import net.jallenor.solutions.dms.client.model.DmsDocument;
import net.jallenor.solutions.dms.client.model.DocumentWord;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.TableRowSelectionListener;

@RequiredArgsConstructor
@Slf4j
public class DocumentContentEditor extends JPanel {
  private final I18nService i18n;
  private final AppPreferences appPreferences;

  private DocumentContentTable table;
  private DocumentContentTableModel contentTableModel;
  private DmsDocument currentDocument;

  @Setter
  private AnalyzedDocumentLoader contentLoader;

  public void createUI() {
    setLayout(new BorderLayout());
    table = new DocumentContentTable(i18n, appPreferences);
    table.getListSelectionListeners().add((TableRowSelectionListener) this::onSelect);

    final JScrollPane scrollPane = new JScrollPane(table);
    scrollPane.setBorder(BorderFactory.createEmptyBorder());

    add(scrollPane, BorderLayout.CENTER);
  }

  private void onSelect(int[] rows) {

  }

  public void initUI(final DmsDocument document) {
    this.currentDocument = document;
    // Dropping the model makes the next editor selection reload content for the new document.
    contentTableModel = null;

  }

  public void onEditorSelected() {
    // Content loads once per document rather than on every selection.
    if (contentTableModel == null) {
      contentTableModel = new DocumentContentTableModel(i18n);
      table.setModel(contentTableModel);
      populateModel();
    }
  }

  private void populateModel() {
    log.info("Loading content");
    contentLoader.loadAnalyzedDocumentContent(this::onContentLoaded);
  }

  /**
   * The table redraws only after the change event fires.
   */
  private void onContentLoaded(List<DocumentWord> documentWords) {
    contentTableModel.setContent(documentWords);
    contentTableModel.fireTableDataChanged();
  }
}

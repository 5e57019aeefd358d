/*
 * Coordinates the document side of the desktop client by wiring the table, tag tree, attribute
 * panel, preview and upload listeners at startup. It loads the document list for the selected tag,
 * or runs a text search for search-result tags, and loads content, preview and tags for a single
 * selected row. Menu, popup, drag-and-drop and paste actions read shared selection state: selected
 * model rows, the popup row, the current tag and the current document. From that state they start
 * asynchronous DocumentService, ExportService or SearchService calls. Successful moves, tag
 * changes and deletions end in afterTagModified, which reselects the current tag so the list
 * reloads. Failures are passed to ErrorController, which looks up a specific exception type to
 * choose an error code and message argument.
 */
package net.jallenor.solutions.dms.client.controller;

import static net.jallenor.solutions.dms.client.model.Actions.*;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.model.RectangleWrapper;
import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.desktopclient.service.AppAction;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.desktopclient.ui.UIUtils;
import net.jallenor.solutions.desktopclient.ui.general.OkCancelDialog;
import net.jallenor.solutions.dms.client.exception.DocumentDeleteFailedException;
import net.jallenor.solutions.dms.client.exception.DocumentLoadAnaylzedContentException;
import net.jallenor.solutions.dms.client.exception.DocumentLoadContentException;
import net.jallenor.solutions.dms.client.exception.DocumentLoadListForTagException;
import net.jallenor.solutions.dms.client.exception.DocumentSearchFailedException;
import net.jallenor.solutions.dms.client.exception.DocumentSearchResultEmptyException;
import net.jallenor.solutions.dms.client.exception.DocumentTooLargeException;
import net.jallenor.solutions.dms.client.exception.DocumentUpdateFailedException;
import net.jallenor.solutions.dms.client.exception.DocumentsExportException;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.DmsDocument;
import net.jallenor.solutions.dms.client.model.DocumentAttribute;
import net.jallenor.solutions.dms.client.model.DocumentWord;
import net.jallenor.solutions.dms.client.model.ErrorCode;
import net.jallenor.solutions.dms.client.model.Tag;
import net.jallenor.solutions.dms.client.model.TaggedDMSDocuments;
import net.jallenor.solutions.dms.client.service.DocumentFilenameService;
import net.jallenor.solutions.dms.client.service.DocumentService;
import net.jallenor.solutions.dms.client.service.ExportService;
import net.jallenor.solutions.dms.client.service.LocalStorageService;
import net.jallenor.solutions.dms.client.service.SearchService;
import net.jallenor.solutions.dms.client.service.UploadLimitService;
import net.jallenor.solutions.dms.client.ui.general.FileDialogs;
import net.jallenor.solutions.dms.client.ui.general.MessageDialogs;
import net.jallenor.solutions.dms.client.ui.general.document.DocumentPreviewPanel;
import net.jallenor.solutions.dms.client.ui.general.document.edit.DocumentEditPanel;
import net.jallenor.solutions.dms.client.ui.general.document.list.DocumentSelectionListener;
import net.jallenor.solutions.dms.client.ui.general.document.list.DocumentTableDragDropListener;
import net.jallenor.solutions.dms.client.ui.general.document.list.DocumentTableModel;
import net.jallenor.solutions.dms.client.ui.general.document.list.DocumentTablePanel;
import net.jallenor.solutions.dms.client.ui.general.document.list.targetmenu.TargetMenu;
import net.jallenor.solutions.dms.client.ui.general.document.list.targetmenu.TargetMenuItem;
import net.jallenor.solutions.dms.client.ui.general.document.pdfedit.PDFEditPanel;
import net.jallenor.solutions.dms.client.ui.general.document.view.DocumentAttributesPanel;
import net.jallenor.solutions.dms.client.ui.general.document.view.DocumentAttributesTableModel;
import net.jallenor.solutions.dms.client.ui.general.tag.tree.TagTreePanel;
import net.jallenor.solutions.dms.client.ui.osspecific.OSSpecificFileDialogs.Extension;
import net.jallenor.solutions.dms.security.service.AuthService;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;
import org.springframework.stereotype.Controller;

/**
 * Spring controller whose constructor takes every final field without an initializer; the mutable
 * fields further down hold the selection state that the action handlers read instead of querying
 * the table again.
 */
@Slf4j
@Controller
@RequiredArgsConstructor
public class DocumentController implements DocumentTableDragDropListener, AnalyzedDocumentLoader {

    /**
     * Called with the single selected document, or with null when zero or several rows are
     * selected; other components add themselves through the generated getter.
     */
    @Getter
    private final List<DocumentSelectionListener> documentSelectionListeners = new ArrayList<>();

    private final DocumentTablePanel documentTablePanel;
    private final TagTreePanel tagTreePanel;
    private final DocumentService documentService;
    private final I18nService i18n;
    private final DropDocumentController dropDocumentController;
    private final LocalStorageService localStorageService;

    private final DocumentPreviewPanel documentPreviewPanel;
    private final ErrorController errorController;
    private final ActionService actionService;
    private final UIUtils uiUtils;
    private final FileDialogs fileDialogs;
    private final ExportService exportService;
    /**
     * Read on every delete so a changed confirmation setting takes effect without restarting.
     */
    private final SettingsService<AppSettings> settingsService;
    /**
     * Gates list and search loads, and supplies the user name written into a document after a
     * successful update.
     */
    private final AuthService authService;
    private final DocumentEditPanel documentEditPanel;
    private final DocumentFilenameService documentFilenameService;
    private final PDFEditPanel pdfEditPanel;
    private final DocumentAttributesPanel documentAttributesPanel;
    private final SearchService searchService;
    /**
     * Source of the stored PDF editor bounds restored in onShowEditPdf.
     */
    private final AppPreferences appPreferences;
    private final MessageDialogs messageDialogs;

    /**
     * Created in init rather than injected, so it is null until the post-construct hook has run;
     * every row index used in this class refers to its rows list.
     */
    private DocumentTableModel documentTableModel;
    /**
     * Tag last reported by the tree; null after clear() or when nothing is selected, which several
     * handlers check before acting.
     */
    private Tag currentTag;
    /**
     * Model row indices of the current table selection as delivered by the table listener; null
     * until the first selection event.
     */
    private int[] selectedModelRowIndices;
    /**
     * Model row the popup menu was opened on, or -1; reset on every selection change and preferred
     * over the selection by getDocumentForPopupActionOrSelection.
     */
    private int popupMenuActionModelRowIndex = -1;
    /**
     * Document whose content was last loaded; it can lag behind the selection while a load is in
     * flight, which is why onShowDocumentEditor compares its id with the row at currentRowIndex.
     */
    private DmsDocument currentDocument;
    /**
     * Preview page, set to 0 before each content load and updated by the preview's page listener;
     * it is handed back to the preview when content arrives.
     */
    private int currentSelectedDocumentPage;
    private DocumentAttributesTableModel attributesTableModel;
    /**
     * Attribute chosen in the attributes panel and passed to the edit panel's initUI; cleared
     * whenever the attribute table is rebuilt.
     */
    private DocumentAttribute currentDocumentAttribute;
    /**
     * Descriptions offered for autocompletion, filled by loadDescriptions as a mutable sorted
     * list; checkDescriptionChanged appends to it, so it has to be loaded before an edit is
     * confirmed.
     */
    private List<String> existingDescriptions;
    /**
     * Model row of the single selected document, or -1 for an empty or multiple selection; used to
     * repaint exactly that row after an update.
     */
    private int currentRowIndex;
    /**
     * Path text of currentTag as reported by the tree, shown in the attributes table only for
     * ordinary tags.
     */
    private String currentTagPath;

    /**
     * Runs once after injection. Actions are configured first, then the table models are created
     * and attached before any listener is registered, because the selection, paste and popup
     * callbacks read documentTableModel and attributesTableModel and would fail on null.
     */
    @PostConstruct
    public void init() {
        configureActions();

        documentTableModel = new DocumentTableModel(i18n);
        documentTablePanel.setModel(documentTableModel);
        attributesTableModel = new DocumentAttributesTableModel(i18n);
        documentAttributesPanel.setModel(attributesTableModel);
        documentAttributesPanel.getSelectionListeners().add(this::onSelectAttribute);
        documentAttributesPanel.getClickListeners().add(this::onAttributeDoubleClicked);
        documentTablePanel.getDocumentsPastedListeners().add(this::onDocumentsPasted);
        // Selection and double-click events deliver model row indices, which are used directly
        // against documentTableModel rows.
        documentTablePanel.getTable().getListSelectionListeners().add(this::onSelectDocuments);
        documentTablePanel.getTable().getClickListeners().add(this::onDocumentDoubleClicked);
        documentTablePanel.getTable().setTablePopupProvider(this::getPopupForTable);

        tagTreePanel.getSelectionListeners().add(this::onSelectedTag);
        tagTreePanel.getDocumentsPastedListeners().add(this::onDocumentsPasted);

        dropDocumentController.getDocumentUploadListeners().add(this::onDocumentUploaded);

        // The controller itself receives drag start and end, so it can record the source tag and
        // then perform the tag change.
        documentTablePanel.getDragDropListeners().add(this);
        documentPreviewPanel.getPageSelectionListeners().add(this::onPageSelected);
        // The edit panel pulls analyzed words back through loadAnalyzedDocumentContent, which
        // reads currentDocument.
        documentEditPanel.setContentLoader(this);
    }

    /**
     * Binds each document action to its handler; only the move action uses its event, because the
     * target tag id travels in the action command.
     */
    private void configureActions() {
        actionService.getAction(documentMoveToTrash).setActionListener(l -> onMoveDocumentToTrash());
        actionService.getAction(documentRemoveFromTag).setActionListener(l -> onRemoveDocumentFromTag());
        actionService.getAction(documentExport).setActionListener(l -> onExportDocument());
        actionService.getAction(documentDelete).setActionListener(l -> onDocumentDelete());
        actionService.getAction(documentPrint).setActionListener(l -> onPreparePrint());
        actionService.getAction(documentEdit).setActionListener(l -> onEditDocument());
        actionService.getAction(documentOpenOrigin).setActionListener(l -> onOpenDocument());
        actionService.getAction(documentsCreateZip).setActionListener(l -> onZipDocuments());
        actionService.getAction(documentPdfEdit).setActionListener(l -> onShowEditPdf());
        actionService.getAction(documentMoveToTag).setActionListener(l -> onMoveDocument(l));

        // Registers the configured actions with the document table through ActionService once
        // every listener above is in place.
        actionService.enforceActions(documentTablePanel.getTable());
    }

    /**
     * Handles table selection changes. Exactly one row loads its content and tags and notifies
     * selection listeners; zero rows, several rows or a null array clear the preview and
     * attributes and notify listeners with null. For example, selecting rows {3, 5} sets
     * currentRowIndex to -1 and shows a selected count of 2.
     */
    private void onSelectDocuments(int[] rowIndices) {
        selectedModelRowIndices = rowIndices;
        // A new selection invalidates the row the last popup was opened on, so later actions fall
        // back to the selection.
        popupMenuActionModelRowIndex = -1;
        if (rowIndices != null && rowIndices.length == 1) {
            var rowIndex = rowIndices[0];
            var document = documentTableModel.getRows().get(rowIndex);
            log.info("Selected document {} from index {}", document, rowIndex);
            currentRowIndex = rowIndex;
            // Content and tags are requested separately and asynchronously, so either may arrive
            // first.
            loadDocumentContent(document);
            loadDocumentTags(document);
            onSelectSingleDocument(document);
        } else {
            currentRowIndex = -1;
            // Passing null empties the preview and sets currentDocument to null, so Edit PDF does
            // nothing until a single row is loaded again.
            onDocumentContentLoaded(null);
            onDocumentTagsLoaded(null, null);
            onSelectSingleDocument(null);
        }

        setDocumentSelectCountLabel(rowIndices != null ? rowIndices.length:0);
    }

    /**
     * Fetches the document's tag names; on failure the attributes still show the document, just
     * with a null tag list.
     */
    private void loadDocumentTags(DmsDocument document) {
        documentService.getDocumentTags(document)
                .thenAccept(tags -> onDocumentTagsLoaded(document, tags))
                .exceptionally(t -> onDocumentTagsLoadFailed(document));
    }

    /**
     * The tag path is passed only while an ordinary tag is shown; for no tag, a query tag or a
     * search-result tag the attributes table gets null. The selected attribute is reset because
     * the rows are rebuilt.
     */
    private void onDocumentTagsLoaded(DmsDocument document, List<String> tags) {
        currentDocumentAttribute = null;
        attributesTableModel.setDocument(document, currentTag != null && !currentTag.isQuery() && !currentTag.isSearchResult() ? currentTagPath:null, tags);
    }

    /**
     * Returns Void so it fits exceptionally; no error is reported, the attributes are simply shown
     * without tags.
     */
    private Void onDocumentTagsLoadFailed(DmsDocument document) {
        onDocumentTagsLoaded(document, null);
        return null;
    }

    private void onSelectSingleDocument(DmsDocument document) {
        documentSelectionListeners.forEach(l -> l.onDocumentSelected(document));
    }

    /**
     * Reloads the list only while the inbox is shown and passes the new id, so the uploaded
     * document becomes the selected row; for any other tag the list stays as it is.
     */
    private void onDocumentUploaded(Long documentId) {
        if (currentTag != null && currentTag.isInbox()) {
            // reselect inbox
            loadDocumentsForTag(currentTag, documentId);
        }
    }

    /**
     * Used for tree selection and for refreshes after tag changes: a search-result tag reruns the
     * text search, while any other tag, including null, goes through loadDocumentsForTag, which
     * empties the table for null.
     */
    private void onSelectedTag(Tag tag, String tagPath) {
        log.info("Selected tag: {}", tag);
        currentTag = tag;
        currentTagPath = tagPath;
        if (tag != null && tag.isSearchResult()) {
            // refresh search result
            loadSearchResultForTag(tag);
        }else {
            loadDocumentsForTag(tag, null);
        }
    }

    /**
     * Loads and displays the documents corresponding to the specified tag.
     *
     * @param tag the {@link Tag} whose associated documents should be loaded and displayed
     * @param documentIdToSelect the specific document to be selected after loading
     */
    private void loadDocumentsForTag(Tag tag, Long documentIdToSelect) {
        // Without a tag or an authenticated session no request is made; the rows are cleared, the
        // table is told its data changed and the count shows 0.
        if (tag != null && authService.isAuthenticated()) {
            documentService.loadDocumentsForTag(tag)
                    .thenAccept(documents -> onDocumentListLoaded(documents, documentIdToSelect, false))
                    .exceptionally(this::onFailedDocumentList);
        } else {
            documentTableModel.getRows().clear();
            documentTableModel.fireTableDataChanged();
            setDocumentCountLabel(0);
        }
    }

    /**
     * Replaces the rows in place, switches the column layout for search results, fires the data
     * change and then selects the matching row. Example: ids [7, 9, 12] with documentIdToSelect 9
     * select row 1, while null or an unknown id selects row 0.
     */
    private void onDocumentListLoaded(List<DmsDocument> documents, Long documentIdToSelect, boolean withSearchFields) {
        documentTableModel.getRows().clear();
        documentTableModel.getRows().addAll(documents);
        // Set before fireTableDataChanged so the table is rebuilt with the matching columns.
        documentTablePanel.updateTableTypeForSearchResults(withSearchFields);
        documentTableModel.fireTableDataChanged();

        int rowToSelect = indexOfRowWithId(documentIdToSelect);
        if (rowToSelect == -1) {
            rowToSelect = 0;
        }
        documentTablePanel.selectRow(rowToSelect);
        setDocumentCountLabel(documents.size());
    }

    /**
     * Writes the localized total-count text, with count as its argument, into the panel's label.
     */
    public void setDocumentCountLabel(int count) {
        documentTablePanel.getDocumentCountLabel().setText(i18n.t("documentTable.documents.count", count));
    }

    public void setDocumentSelectCountLabel(int count) {
        documentTablePanel.getDocumentSelectedCountLabel().setText(i18n.t("documentTable.documents.selected.count", count));
    }

    /**
     * Retrieves the row index of the document with the specified ID.
     * @param documentIdToSelect The ID of the document to find in the table model.
     * @return The row index of the document, or -1 if not found.
     */
    private int indexOfRowWithId(Long documentIdToSelect) {
        for (int i=0; i<documentTableModel.getRows().size(); i++) {
            // The row's id is the receiver of equals, so a null argument never matches and the
            // method returns -1.
            if (documentTableModel.getRows().get(i).getId().equals(documentIdToSelect)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reports the tag name when findException locates a DocumentLoadListForTagException in t,
     * otherwise the raw throwable; afterwards the table is emptied and selectRow(-1) clears the
     * selection.
     */
    private Void onFailedDocumentList(Throwable t) {
        errorController.findException(t, DocumentLoadListForTagException.class)
                .ifPresentOrElse(e -> errorController.handleError(ErrorCode.documentLoadListFailed, e, e.getTag().getName())
                        ,() -> errorController.handleError(ErrorCode.documentLoadListFailed, t));
        documentTableModel.getRows().clear();
        documentTableModel.fireTableDataChanged();
        documentTablePanel.selectRow(-1);
        return null;
    }

    /**
     * Resets the page to 0 before the request so a newly loaded document opens on its first page,
     * unless the preview reports another page before the content arrives.
     */
    private void loadDocumentContent(DmsDocument document) {
        currentSelectedDocumentPage = 0;
        documentService.loadDocument(document)
                .thenAccept(this::onDocumentContentLoaded)
                .exceptionally(this::onFailedDocumentContentLoad);
    }

    /**
     * Shows the local temp file named by the document's storage id, or clears the preview for
     * null; also reached after an edited PDF is uploaded. revalidate and repaint make the panel
     * lay out and redraw the new content.
     */
    private void onDocumentContentLoaded(DmsDocument document) {
        log.info("Load document: {}", document);
        currentDocument = document;
        documentPreviewPanel.loadDocument(document != null ? localStorageService.getTempFilePath(document.getStorageId()).toFile():null, this.currentSelectedDocumentPage);
        documentPreviewPanel.revalidate();
        documentPreviewPanel.repaint();
    }

    /**
     * Names the document when a DocumentLoadContentException is found, otherwise reports the raw
     * throwable; also used when loading for print fails.
     */
    private Void onFailedDocumentContentLoad(Throwable t) {
        errorController.findException(t, DocumentLoadContentException.class)
                .ifPresentOrElse(e -> errorController.handleError(ErrorCode.documentLoadContentFailed, e, e.getDocument().getName())
                        ,() -> errorController.handleError(ErrorCode.documentLoadContentFailed, t));
        return null;
    }

    /**
     * The tag recorded here is the one onDocumentsPasted later treats as a cut source, and
     * addTagToDocuments uses to detect leaving the trash.
     */
    @Override
    public void onDragDropStart(TaggedDMSDocuments taggedDMSDocuments) {
        // document source tag is the one where drag&drop starts
        taggedDMSDocuments.setTagToRemove(currentTag);
    }

    /**
     * Other TransferHandler actions, such as NONE, change nothing.
     */
    @Override
    public void onDragDropEnd(TaggedDMSDocuments taggedDMSDocuments, int action) {
        switch (action) {
            case TransferHandler.COPY:
                // keep documents at source tag, add target tag
                addTagToDocuments(taggedDMSDocuments);
                break;
            case TransferHandler.MOVE:
                // execute move from selected tag to tag where drop occurred
                switchTagForDocuments(taggedDMSDocuments);
                break;
        }
    }

    /**
     * Copy semantics. Nothing happens when source and target are the same Tag object, since the
     * check compares references. A trash target moves the documents to trash, leaving the trash
     * switches tags so the trash tag is dropped, and any other case only adds the target tag. Each
     * branch refreshes the list through afterTagModified.
     */
    private void addTagToDocuments(TaggedDMSDocuments taggedDMSDocuments) {
        if (taggedDMSDocuments.getTagToAdd() != taggedDMSDocuments.getTagToRemove()) {
            if (!taggedDMSDocuments.getTagToAdd().isTrash()) {
                if (taggedDMSDocuments.getTagToRemove() != null && taggedDMSDocuments.getTagToRemove().isTrash()) {
                    // move out of Trash
                    documentService
                            .switchTagForDocuments(taggedDMSDocuments.getDocuments(), taggedDMSDocuments.getTagToAdd(), taggedDMSDocuments.getTagToRemove())
                            .thenAccept(this::afterTagModified);
                } else {
                    // drop on normal tag
                    documentService
                            .addTagToDocuments(taggedDMSDocuments.getDocuments(), taggedDMSDocuments.getTagToAdd())
                            .thenAccept(this::afterTagModified);
                }
            } else {
                // drop to Trash
                documentService.moveToTrashTagForDocuments(taggedDMSDocuments.getDocuments())
                        .thenAccept(this::afterTagModified);
            }
        }
    }

    /**
     * Move semantics: the target tag replaces the source tag, except for a trash target, which
     * goes through moveToTrashTagForDocuments instead.
     */
    private void switchTagForDocuments(TaggedDMSDocuments taggedDMSDocuments) {
        if (taggedDMSDocuments.getTagToAdd() != taggedDMSDocuments.getTagToRemove()) {
            if (!taggedDMSDocuments.getTagToAdd().isTrash()) {
                documentService.switchTagForDocuments(taggedDMSDocuments.getDocuments(), taggedDMSDocuments.getTagToAdd(), taggedDMSDocuments.getTagToRemove())
                        .thenAccept(this::afterTagModified);
            } else {
                documentService.moveToTrashTagForDocuments(taggedDMSDocuments.getDocuments())
                        .thenAccept(this::afterTagModified);
            }
        }
    }

    /**
     * Reselects the current tag with its path so the list, selection and preview reflect the
     * change made on the server.
     */
    private void afterTagModified(Void unused) {
        onSelectedTag(currentTag, currentTagPath);
    }

    /**
     * Builds the context menu and records the clicked row, so single-document actions act on it
     * even if it differs from the selection. Trash offers only delete, the search-results
     * container only clearing results, one row the full single set and several rows the bulk
     * variants. Move, remove and trash entries appear only when the tag allows editing children.
     * Delegate items relabel an action with a plural key and count, e.g. three rows give the
     * documentsDelete text with 3.
     */
    private JPopupMenu getPopupForTable(int popupMenuActionModelRowIndex, int[] selectedModelRowIndices) {
        this.popupMenuActionModelRowIndex = popupMenuActionModelRowIndex;
        var popup = new JPopupMenu();
        if (currentTag.isTrash()) {
            if (selectedModelRowIndices.length == 1) {
                popup.add(new JMenuItem(actionService.getAction(documentDelete)));
            } else {
                popup.add(uiUtils.getDelegateMenuItem(documentDelete, documentsDelete, selectedModelRowIndices.length));
            }
        } else if (currentTag.isSearchResultsContainer()) {
            popup.add(new JMenuItem(actionService.getAction(searchRemoveAllResults)));
        }
        else if (selectedModelRowIndices.length == 1) {
            popup.add(new JMenuItem(actionService.getAction(documentEdit)));
            popup.add(new JMenuItem(actionService.getAction(documentPdfEdit)));
            popup.add(new JMenuItem(actionService.getAction(documentOpenOrigin)));
            popup.add(new JMenuItem(actionService.getAction(documentExport))); // Export single document
            popup.add(new JMenuItem(actionService.getAction(Actions.documentPrint))); // Print single document
            if (currentTag.getPermission().isAllowEditChildren()) {
                popup.add(createMoveMenu(popup, actionService.getAction(documentMoveToTag), null));
                popup.add(uiUtils.getDelegateMenuItem(documentRemoveFromTag, documentRemoveFromTag, currentTag.getName()));
                popup.add(new JMenuItem(actionService.getAction(documentMoveToTrash)));
            }
            return popup;
        } else {
            popup.add(uiUtils.getDelegateMenuItem(documentExport, documentsExport, selectedModelRowIndices.length));
            popup.add(uiUtils.getDelegateMenuItem(documentsCreateZip, documentsCreateZip, selectedModelRowIndices.length));
            if (currentTag.getPermission().isAllowEditChildren()) {
                popup.add(createMoveMenu(popup, actionService.getAction(documentMoveToTag), i18n.t(documentsMoveToTag.toString(), selectedModelRowIndices.length)));
                popup.add(uiUtils.getDelegateMenuItem(documentRemoveFromTag, documentsRemoveFromTag, selectedModelRowIndices.length, currentTag.getName()));
                popup.add(uiUtils.getDelegateMenuItem(documentMoveToTrash, documentsMoveToTrash, selectedModelRowIndices.length));
            }
        }
        return popup;
    }

    /**
     * Lists the top-level tree tags the user may edit as move targets: a tag with normal children
     * becomes a submenu built by TargetMenu, any other tag a single item. Each entry carries the
     * move action, whose command holds the target tag id read by onMoveDocument. A non-null text
     * overrides the action's own label.
     */
    private JMenu createMoveMenu(JPopupMenu popupMenu, AppAction action, String text) {
        var menu = new JMenu(action);
        if (text != null) {
            menu.setText(text);
        }
        var root = tagTreePanel.getRootNode();
        for (int i = 0; i < root.getChildCount(); i++) {
            var child = root.getTagTreeNodeChildAt(i);
            if (child.getTag().getPermission().isAllowEditChildren()) {
                menu.add(TargetMenu.hasNormalChildren(child)
                        ? new TargetMenu(popupMenu, child, actionService.getAction(documentMoveToTag))
                        : new TargetMenuItem(child, actionService.getAction(documentMoveToTag)));
            }
        }
        return menu;
    }

    /**
     * Moves document(s) to another tag handling multiselection as well as popup
     * menu.
     *
     * @param l event containing the tag ID as action command.
     */
    private void onMoveDocument(ActionEvent l) {
        // The target tag is built from just the id in the action command, and currentTag is the
        // tag removed. Several selected rows move together; otherwise the popup row or the single
        // selection is used.
        if (currentTag != null) {
            if (selectedModelRowIndices != null && selectedModelRowIndices.length > 1) {
                var documents = Arrays.stream(selectedModelRowIndices)
                        .mapToObj(i -> documentTableModel.getRows().get(i)).toList();
                documentService.switchTagForDocuments(documents, Tag.builder().id(l.getActionCommand()).build(), currentTag)
                        .thenAccept(this::afterTagModified);
            } else {
                this.getDocumentForPopupActionOrSelection()
                        .ifPresent(document -> {
                            documentService.switchTagForDocuments(List.of(document), Tag.builder().id(l.getActionCommand()).build(), currentTag)
                                    .thenAccept(this::afterTagModified);
                        });
            }
        }
        log.info("Move document(s) to {}", l.getActionCommand());
    }

    private void onMoveDocumentToTrash() {
        // Skipped when no tag is shown, when the trash itself is shown, or when the tag does not
        // allow editing children.
        if (currentTag != null && !currentTag.isTrash() && currentTag.getPermission().isAllowEditChildren()) {
            if (selectedModelRowIndices != null && selectedModelRowIndices.length > 1) {
                var documents = Arrays.stream(selectedModelRowIndices)
                        .mapToObj(i -> documentTableModel.getRows().get(i)).toList();
                documentService.moveToTrashTagForDocuments(documents)
                        .thenAccept(this::afterTagModified);
            } else {
                this.getDocumentForPopupActionOrSelection()
                        .ifPresent(document -> {
                            documentService.moveToTrashTagForDocuments(List.of(document))
                                    .thenAccept(this::afterTagModified);
                        });
            }

        }
    }

    /**
     * Several selected rows are removed from currentTag together; the single-document case acts
     * only on popupMenuActionModelRowIndex, so a single selection without a popup row removes
     * nothing.
     */
    private void onRemoveDocumentFromTag() {
        if (selectedModelRowIndices != null && selectedModelRowIndices.length > 1) {
            var documents = Arrays.stream(selectedModelRowIndices)
                    .mapToObj(i -> documentTableModel.getRows().get(i)).toList();
            documentService.removeDocumentsFromTag(documents, currentTag)
                    .thenAccept(this::afterTagModified);
        } else if (popupMenuActionModelRowIndex > -1 && currentTag != null) {
            var document = documentTableModel.getRows().get(popupMenuActionModelRowIndex);
            documentService.removeDocumentsFromTag(List.of(document), currentTag
            ).thenAccept(this::afterTagModified);
        }
    }

    /**
     * Opens the selected document.
     */
    private void onOpenDocument() {
        // Opens currentDocument, the last loaded content, which matches the selected row once its
        // load has finished.
        if (selectedModelRowIndices != null && selectedModelRowIndices.length == 1) {
            // open document
            exportService.openDocument(currentDocument);
        }
    }

    /**
     * Several rows are exported into a chosen folder; one row, taken from the popup or the
     * selection, is saved to a chosen PDF file. A cancelled dialog returns null and nothing is
     * exported.
     */
    private void onExportDocument() {
        if (selectedModelRowIndices != null && selectedModelRowIndices.length > 1) {
            // export multiple documents
            List<DmsDocument> documents = Arrays.stream(selectedModelRowIndices)
                    .mapToObj(i -> documentTableModel.getRows().get(i)).toList();
            File basisFolder = fileDialogs.showFolderDialog(documentTablePanel, i18n);
            if (basisFolder != null) {
                exportDocuments(basisFolder, documents);
            }
        } else {
            // export single document
            getDocumentForPopupActionOrSelection()
                    .ifPresent(document -> {
                        // The suggested name comes from DocumentFilenameService and the dialog
                        // offers only a pdf filter.
                        File f = fileDialogs.showSaveDialog(documentTablePanel, documentFilenameService.getFilenameForDescription(document),
                                List.of(Extension.builder()
                                        .extension("pdf")
                                        .description(i18n.t("fileDialog.pdfFilter.title"))
                                        .build()));
                        if (f != null) {
                            exportDocument(document, f);
                        }
                    });
        }
    }

    /**
     * Exports a single document to the specified file location.
     *
     * @param document the document entity containing document data
     * @param f the destination {@link File} to which the document should be saved
     */
    private void exportDocument(DmsDocument document, File f) {
        // Success shows a completion message on the main frame; failure is reported as
        // documentExportFailed.
        exportService.exportDocument(f, document)
                .thenAccept(this::onExportedDocument)
                .exceptionally(this::onFailedExportDocument);
    }

    private void onExportedDocument(DmsDocument document) {
        messageDialogs.showMessage(uiUtils.findMainFrame(documentTablePanel), i18n.t("document.export.finished"));
    }

    private Void onFailedExportDocument(Throwable t) {
        errorController.handleError(ErrorCode.documentExportFailed, t);
        return null;
    }

    /**
     * Exports multiple documents into the specified folder.
     *
     * @param basisFolder the target directory {@link File} where documents should be stored
     * @param documents the list of {@link DmsDocument} entities to export
     */
    private void exportDocuments(File basisFolder, List<DmsDocument> documents) {
        exportService.exportDocuments(basisFolder, documents)
                .thenAccept(this::onExportedDocuments)
                .exceptionally(this::onFailedExportDocuments);
    }

    private void onExportedDocuments(Void unused) {
        messageDialogs.showMessage(uiUtils.findMainFrame(documentTablePanel), i18n.t("documents.export.finished"));
    }

    /**
     * For a DocumentsExportException the failed ids are joined as the message argument, e.g. ids 4
     * and 11 become "4, 11"; otherwise the raw throwable is reported.
     */
    private Void onFailedExportDocuments(Throwable t) {
        errorController.findException(t, DocumentsExportException.class)
                .ifPresentOrElse(
                        e -> errorController.handleError(ErrorCode.documentExportsFailed, e,
                                e.getFailedDocuments().stream()
                                        .map(DmsDocument::getId)
                                        .map(Object::toString)
                                        .collect(Collectors.joining(", "))),
                        () -> errorController.handleError(ErrorCode.documentExportsFailed, t));
        return null;
    }

    /**
     * Runs only for more than one selected row; the suggested name is the current tag's name plus
     * .zip, e.g. a tag named Invoices gives Invoices.zip.
     */
    private void onZipDocuments() {
        if (selectedModelRowIndices != null && selectedModelRowIndices.length > 1) {
            File f = fileDialogs.showSaveDialog(documentTablePanel, currentTag.getName() + ".zip",
                    List.of(Extension.builder()
                            .extension("zip")
                            .description(i18n.t("fileDialog.zipFilter.title"))
                            .build()));
            if (f != null) {
                List<DmsDocument> documents = Arrays.stream(selectedModelRowIndices)
                        .mapToObj(i -> documentTableModel.getRows().get(i)).toList();
                exportService.createZip(f, documents)
                        .thenAccept(this::onExportedZip)
                        .exceptionally(this::onFailedExportAsZip);
            }
        }
    }

    private void onExportedZip(Void unused) {
        messageDialogs.showMessage(uiUtils.findMainFrame(documentTablePanel), i18n.t("documents.export.zip.finished"));
    }

    /**
     * Shares the single-export error code.
     */
    private Void onFailedExportAsZip(Throwable t) {
        errorController.handleError(ErrorCode.documentExportFailed, t);
        return null;
    }

    /**
     * Deletes the selected document(s).
     * <p>
     * Unless confirmation is switched off in the settings, the user is asked
     * first; anything but a confirmation aborts this process.
     */
    private void onDocumentDelete() {
        if (selectedModelRowIndices != null && selectedModelRowIndices.length > 1) {
            // delete multiple documents
            var documents = Arrays.stream(selectedModelRowIndices)
                    .mapToObj(i -> documentTableModel.getRows().get(i)).toList();
            // Only an explicit FALSE skips the prompt; TRUE or a null setting asks, so a missing
            // setting keeps the confirmation.
            if (!Boolean.FALSE.equals(settingsService.getAppSettings().getApp().getConfirmDeleteDocument())) {
                if (!messageDialogs.confirm(uiUtils.findMainFrame(documentTablePanel),
                        i18n.t("confirm.delete.documents", documents.size()), i18n.t("confirm.title"))) {
                    return;
                }
            }
            // On success the current tag is reselected so the deleted rows disappear from the
            // list.
            documentService.deleteDocument(documents).thenAccept(this::afterTagModified)
                    .exceptionally(this::onFailedDocumentDelete);
        } else {
            // delete single document
            this.getDocumentForPopupActionOrSelection()
                    .ifPresent(document -> {
                        if (!Boolean.FALSE.equals(settingsService.getAppSettings().getApp().getConfirmDeleteDocument())) {
                            if (!messageDialogs.confirm(uiUtils.findMainFrame(documentTablePanel),
                                    i18n.t("confirm.delete.document", document.getDescription()), i18n.t("confirm.title"))) {
                                // Returns from the lambda only, which skips this single deletion.
                                return;
                            }
                        }
                        documentService.deleteDocument(List.of(document))
                                .thenAccept(this::afterTagModified)
                                .exceptionally(this::onFailedDocumentDelete);
                    });
        }
    }

    /**
     * Names the document when a DocumentDeleteFailedException is found, otherwise reports the raw
     * throwable.
     */
    private Void onFailedDocumentDelete(Throwable t) {
        errorController.findException(t, DocumentDeleteFailedException.class)
                .ifPresentOrElse(e -> errorController.handleError(ErrorCode.documentDeleteFailed, e, e.getDocument().getName())
                        , () -> errorController.handleError(ErrorCode.documentDeleteFailed, t));
        return null;
    }

    /**
     * Pastes into the current tag after dropping documents already listed there, e.g. pasting ids
     * [2, 5] while 5 is shown transfers only 2. A recorded tag to remove marks a cut, which moves;
     * none marks a copy, which adds. The passed TaggedDMSDocuments object itself is changed before
     * it is handed on.
     */
    private void onDocumentsPasted(TaggedDMSDocuments taggedDMSDocuments) {
        if (currentTag != null) {
            var existingIds = documentTableModel.getRows().stream().map(DmsDocument::getId).toList();
            var documentsToTransfer = taggedDMSDocuments.getDocuments().stream().filter(d -> !existingIds.contains(d.getId())).toList();
            taggedDMSDocuments.setTagToAdd(currentTag);
            taggedDMSDocuments.setDocuments(documentsToTransfer);
            Tag tagToRemoveFrom = taggedDMSDocuments.getTagToRemove();
            if (tagToRemoveFrom != null) {
                // cut
                switchTagForDocuments(taggedDMSDocuments);
            } else {
                // copy
                addTagToDocuments(taggedDMSDocuments);
            }
        }
    }

    /**
     * Loads the content first because onPrint reads the temp file named by the storage id; any
     * exception thrown in onPrint also reaches onFailedDocumentContentLoad through this chain.
     */
    private void onPreparePrint() {
        this.getDocumentForPopupActionOrSelection().ifPresent(document -> {
            documentService.loadDocument(document)
                    .thenAccept(this::onPrint)
                    .exceptionally(this::onFailedDocumentContentLoad);
        });
    }

    /**
     * Opens the native print dialog and prints the PDF through a PDFBox pageable; when the dialog
     * is cancelled nothing is printed. IO and printer errors are rethrown unchecked.
     */
    private void onPrint(DmsDocument document) {
        PrinterJob printJob = PrinterJob.getPrinterJob();

        try {
            // disable global shortcuts
            actionService.enableGlobalActionsForNativeDialogs(false);

            if (printJob.printDialog()) {
                try {
                    var file = localStorageService.getTempFilePath(document.getStorageId()).toFile();
                    PDDocument pdfDocument = Loader.loadPDF(file);

                    PDFPageable pageable = new PDFPageable(pdfDocument);
                    printJob.setPageable(pageable);
                    printJob.print();
                } catch (IOException | PrinterException e) {
                    throw new RuntimeException(e);
                }
            }
        } finally {
            // make sure shortcuts will be enabled again in every case
            actionService.enableGlobalActionsForNativeDialogs(true);
        }
    }

    /**
     * Resolves the target of a single-document action: the popup row first, then a selection of
     * exactly one row; empty otherwise, e.g. with two rows selected and no popup row.
     */
    private Optional<DmsDocument> getDocumentForPopupActionOrSelection() {
        DmsDocument document=null;
        if (popupMenuActionModelRowIndex > -1 ) {
            document = documentTableModel.getRows().get(popupMenuActionModelRowIndex);
        } else if (selectedModelRowIndices != null && selectedModelRowIndices.length == 1) {
            document = documentTableModel.getRows().get(selectedModelRowIndices[0]);
        }
        return Optional.ofNullable(document);
    }

    /**
     * Stored so the next content load, such as after a PDF edit, reopens the preview on this page.
     */
    private void onPageSelected(int page) {
        currentSelectedDocumentPage = page;
    }

    /**
     * Opens the editor only for a double click on a single row.
     */
    private void onDocumentDoubleClicked(int[] selectedModelRowIndices) {
        if (selectedModelRowIndices != null && selectedModelRowIndices.length == 1) {
            // Doppelklick auf eine einzelne Zeile
            onShowDocumentEditor();
        }
    }

    /**
     * The attribute itself is recorded by onSelectAttribute; onShowDocumentEditor passes the
     * stored one on.
     */
    private void onAttributeDoubleClicked(DocumentAttribute attribute) {
        onShowDocumentEditor();
    }

    private void onSelectAttribute(DocumentAttribute attribute) {
        currentDocumentAttribute = attribute;
    }

    private void onEditDocument() {
        if (selectedModelRowIndices != null && selectedModelRowIndices.length == 1) {
            onShowDocumentEditor();
        }
    }

    /**
     * Opens only when the loaded content belongs to the row at currentRowIndex, so a pending load
     * does not lead to editing another document. On OK the panel writes into currentDocument, a
     * new description joins the autocomplete list and the update is sent; when the dialog reports
     * cancel, the document is left unchanged.
     */
    private void onShowDocumentEditor() {
        if (currentDocument == null || currentRowIndex < 0 || !Objects.equals(currentDocument.getId(),
                documentTableModel.getRows().get(currentRowIndex).getId())) {
            return;
        }
        // init dialog
        documentEditPanel.initUI(currentDocument, currentDocumentAttribute, existingDescriptions);
        JFrame parent = uiUtils.findMainFrame(documentTablePanel);
        OkCancelDialog dialog = new OkCancelDialog(parent, i18n);
        dialog.configureToBeClosedByEsc();
        dialog.setTitle(i18n.t("document.edit.title", currentDocument.getId().toString()));
        dialog.createUI();
        dialog.getContentPane().add(documentEditPanel, BorderLayout.CENTER);
        dialog.setSize(600, 400);
        dialog.center();

        dialog.setVisible(true);
        if (!dialog.isCanceled()) {
            // Captured before applyToDocument overwrites the document's fields.
            String previousDescription = currentDocument.getDescription();
            documentEditPanel.applyToDocument(currentDocument);
            checkDescriptionChanged(previousDescription, currentDocument.getDescription());
            documentService.updateDocument(currentDocument)
                    .thenAccept(this::onDocumentUpdated)
                    .exceptionally(this::onFailedDocumentUpdated);
        }

    }

    /**
     * Adds a changed description only once; renaming to a text already in the list leaves it
     * unchanged. Additions are appended, so the list is no longer fully sorted.
     */
    private void checkDescriptionChanged(String previousDescription, String description) {
        if (!Objects.equals(previousDescription, description)  && !existingDescriptions.contains(description)) {
            existingDescriptions.add(description);
        }
    }

    /**
     * Called by the edit panel; requests the word data for currentDocument and hands it to the
     * consumer on success.
     */
    @Override
    public void loadAnalyzedDocumentContent(Consumer<List<DocumentWord>> contentConsumer) {
        documentService.loadAnalyzedContentFor(currentDocument)
                .thenAccept(contentConsumer)
                .exceptionally(this::onFailedLoadAnalyzedDocumentContent);
    }

    /**
     * Uses the document id as message argument when a DocumentLoadAnaylzedContentException is
     * found, otherwise reports the raw throwable.
     */
    private Void onFailedLoadAnalyzedDocumentContent(Throwable t) {
        errorController.findException(t, DocumentLoadAnaylzedContentException.class)
                .ifPresentOrElse(e -> errorController.handleError(ErrorCode.documentLoadAnalyzedContentFailed,
                                e, e.getDocument().getId())
                        , () -> errorController.handleError(ErrorCode.documentUpdateFailed, t));
        return null;
    }

    /**
     * The update returns no document, so change date and user are set locally to now and the
     * logged-in user before the row is repainted; the tags are reloaded to refresh the attribute
     * table.
     */
    private void onDocumentUpdated(Void unused) {
        currentDocument.setChangeDate(OffsetDateTime.now());
        currentDocument.setChangeUser(authService.getUser().getName());
        documentTableModel.fireTableRowsUpdated(currentRowIndex, currentRowIndex);
        loadDocumentTags(currentDocument);
    }

    private Void onFailedDocumentUpdated(Throwable t) {
        errorController.findException(t, DocumentUpdateFailedException.class)
                .ifPresentOrElse(e -> errorController.handleError(ErrorCode.documentUpdateFailed, e, e.getDocument().getId())
                        , () -> errorController.handleError(ErrorCode.documentUpdateFailed, t));
        return null;
    }

    /**
     * Loads all existing document descriptions, sorted, for autocompletion.
     */
    public void loadDescriptions() {
        // Wrapped in a new ArrayList because Stream.toList returns an unmodifiable list, while
        // checkDescriptionChanged adds to it.
        documentService.loadExistingDescriptions()
                .thenAccept(existingDescriptions -> this.existingDescriptions =
                        new ArrayList<>(existingDescriptions.stream()
                                .sorted()
                                .toList()));
    }

    /**
     * Searches for documents containing the name of the specified search result tag and displays them.
     *
     * @param tag the search result {@link Tag} whose name is used as search text
     */
    private void loadSearchResultForTag(Tag tag) {
        if (tag != null && authService.isAuthenticated()) {
            // Uses the tag name as search text and -1L as the id to select, so row 0 is chosen
            // unless a document has id -1; true switches the table to search-result columns.
            searchService.findDocumentsWithText(tag.getName())
                    .thenAccept(documents -> onDocumentListLoaded(documents, -1L, true))
                    .exceptionally(this::onFailedSearch);
        } else {
            documentTableModel.getRows().clear();
            documentTableModel.fireTableDataChanged();
            setDocumentCountLabel(0);
        }
    }

    /**
     * Tries an empty-result exception first, then a search failure, then the raw throwable; in
     * each case the table is emptied and the selection cleared.
     */
    private Void onFailedSearch(Throwable t) {
        errorController.findException(t, DocumentSearchResultEmptyException.class)
                .ifPresentOrElse(e -> errorController.handleError(ErrorCode.documentSearchEmpty, e, e.getText())
                        ,() -> errorController.findException(t, DocumentSearchFailedException.class)
                                .ifPresentOrElse(e -> errorController.handleError(ErrorCode.documentSearchFailed, e, e.getText())
                                        ,() -> errorController.handleError(ErrorCode.documentSearchFailed, t)));
        documentTableModel.getRows().clear();
        documentTableModel.fireTableDataChanged();
        documentTablePanel.selectRow(-1);
        return null;
    }


    /**
     * Edits the current document's local PDF in a resizable dialog whose bounds come from
     * preferences; any exception there falls back to a centered 1024x800 dialog. The bounds are
     * stored after closing whether or not the edit was confirmed, and only OK saves the edited
     * PDF.
     */
    private void onShowEditPdf() {
        if (currentDocument != null) {
            pdfEditPanel.initUI(localStorageService.getTempFilePath(currentDocument.getStorageId()).toFile());
            // init dialog
            JFrame parent = uiUtils.findMainFrame(documentTablePanel);
            OkCancelDialog dialog = new OkCancelDialog(parent, i18n);
            dialog.setTitle(i18n.t("document.edit.title", currentDocument.getId().toString()));
            dialog.createUI();
            dialog.getContentPane().add(pdfEditPanel, BorderLayout.CENTER);
            try {
                dialog.setBounds(appPreferences.get("pdfEditor.bounds", RectangleWrapper.class).asRectangle());
            } catch (Exception e) {
                log.warn("Failed to load mainFrame properties; defaulting.", e);
                dialog.setSize(1024, 800);
                dialog.center();
            }
            dialog.setResizable(true);
            dialog.configureToBeClosedByEsc();
            dialog.setVisible(true);
            pdfEditPanel.storeProperties(dialog.getBounds());
            if (!dialog.isCanceled()) {
                saveDocument(pdfEditPanel.getPdfDocument());
            }
        }
    }

    /**
     * Writes the edited PDF to a new temp file under a fresh random storage id, points the
     * document at it and uploads it; the storage id has to be set first because the upload path is
     * read back from it. On success the preview reloads from the new file. A local save error is
     * reported as documentUpdateFailed and nothing is uploaded.
     */
    private void saveDocument(PDDocument pdfDocument) {
        try {
            var newStorageId= UUID.randomUUID().toString();
            pdfDocument.save(localStorageService.getTempFilePath(newStorageId).toFile());
            currentDocument.setStorageId(newStorageId);
            documentService.updateDocumentData(currentDocument, localStorageService.getTempFilePath(currentDocument.getStorageId()).toFile())
                    .thenAccept(this::onDocumentContentLoaded)
                    .exceptionally(this::onFailedDocumentContentUpdated);
        } catch (IOException e) {
            errorController.handleError(ErrorCode.documentUpdateFailed, e);
        }
    }

    /**
     * A size rejection reports the document name, or an empty string when no
     * DocumentUpdateFailedException is found, together with the server limit converted to
     * megabytes. Any other failure is reported as documentUpdateFailed with the throwable's
     * message.
     */
    private Void onFailedDocumentContentUpdated(Throwable throwable) {
        var tooLarge = errorController.findException(throwable, DocumentTooLargeException.class);
        if (tooLarge.isPresent()) {
            var name = errorController.findException(throwable, DocumentUpdateFailedException.class)
                    .map(e -> e.getDocument().getName())
                    .orElse("");
            errorController.handleError(ErrorCode.documentUpdateTooLarge, throwable, name, UploadLimitService.toMegabytes(tooLarge.get().getMaxUploadSize()));
            return null;
        }
        errorController.findException(throwable, DocumentUpdateFailedException.class)
                .ifPresentOrElse(e -> errorController.handleError(ErrorCode.documentUpdateFailed, e, throwable.getMessage())
                        , () -> errorController.handleError(ErrorCode.documentUpdateFailed, throwable));
        return null;
    }

    /**
     * Selecting a null tag forgets the tag and path, empties the table and shows a count of 0.
     */
    public void clear() {
        onSelectedTag(null, null);
    }
}

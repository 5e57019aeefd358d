/*
 * Connects the document table, tag tree, preview, attribute table and edit dialogs to the
 * document, search and export services. Selecting a tag loads its document list, or runs a text
 * search for search-result tags, into the table model. Selecting exactly one row then loads that
 * document's content into the preview and its tags into the attribute table. The listener
 * callbacks write shared fields such as currentTag, the selected and popup row indices,
 * currentDocument and currentRowIndex, and the action handlers act on whatever those fields hold
 * at that moment. Service calls return futures: results are applied in thenAccept callbacks,
 * failures are reported through ErrorController, and every tag change ends by reselecting the
 * current tag so the list reloads.
 */
package net.jallenor.solutions.dms.client.controller;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.print.Pageable;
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
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.config.RectangleWrapper;
import net.jallenor.solutions.dms.client.exception.DocumentDeleteFailedException;
import net.jallenor.solutions.dms.client.exception.DocumentLoadAnaylzedContentException;
import net.jallenor.solutions.dms.client.exception.DocumentLoadContentException;
import net.jallenor.solutions.dms.client.exception.DocumentLoadListForTagException;
import net.jallenor.solutions.dms.client.exception.DocumentSearchFailedException;
import net.jallenor.solutions.dms.client.exception.DocumentSearchResultEmptyException;
import net.jallenor.solutions.dms.client.exception.DocumentUpdateFailedException;
import net.jallenor.solutions.dms.client.exception.DocumentsExportException;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.AppView;
import net.jallenor.solutions.dms.client.model.DmsDocument;
import net.jallenor.solutions.dms.client.model.DocumentAttribute;
import net.jallenor.solutions.dms.client.model.DocumentWord;
import net.jallenor.solutions.dms.client.model.ErrorCode;
import net.jallenor.solutions.dms.client.model.Tag;
import net.jallenor.solutions.dms.client.model.TaggedDMSDocuments;
import net.jallenor.solutions.dms.client.service.ActionService;
import net.jallenor.solutions.dms.client.service.DmsAction;
import net.jallenor.solutions.dms.client.service.DocumentFilenameService;
import net.jallenor.solutions.dms.client.service.DocumentService;
import net.jallenor.solutions.dms.client.service.ExportService;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.service.LocalStorageService;
import net.jallenor.solutions.dms.client.service.SearchService;
import net.jallenor.solutions.dms.client.service.SettingsService;
import net.jallenor.solutions.dms.client.ui.general.FileDialogs;
import net.jallenor.solutions.dms.client.ui.general.OkCancelDialog;
import net.jallenor.solutions.dms.client.ui.general.appview.AppViewSelectionListener;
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
import net.jallenor.solutions.dms.client.ui.general.tag.tree.DefaultTagTreeNode;
import net.jallenor.solutions.dms.client.ui.general.tag.tree.TagTreePanel;
import net.jallenor.solutions.dms.client.ui.osspecific.OSSpecificFileDialogs;
import net.jallenor.solutions.dms.client.util.UIUtils;
import net.jallenor.solutions.dms.security.model.Client;
import net.jallenor.solutions.dms.security.service.AuthService;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;
import org.springframework.stereotype.Controller;

/**
 * Registered as a drag/drop listener on the table, as an app-view listener, and as the content
 * loader of the edit panel, so those components call back into this controller instead of into the
 * services.
 */
@Slf4j
@Controller
@RequiredArgsConstructor
public class DocumentController implements DocumentTableDragDropListener, AppViewSelectionListener, AnalyzedDocumentLoader {

	private final DocumentTablePanel documentTablePanel;
	private final TagTreePanel tagTreePanel;
	private final DocumentService documentService;
	private final I18nService i18n;
	private final DropDocumentController dropDocumentController;
	private final LocalStorageService localStorageService;
	private final DocumentPreviewPanel documentPreviewPanel;
	private final ErrorController errorController;
	private final AppViewsController appViewsController;
	private final ActionService actionService;
	private final UIUtils uiUtils;
	private final FileDialogs fileDialogs;
	private final ExportService exportService;
	private final SettingsService settingsService;
	private final AuthService authService;
	private final DocumentEditPanel documentEditPanel;
	private final DocumentFilenameService documentFilenameService;
	private final PDFEditPanel pdfEditPanel;
	/**
	 * Each listener gets the document when exactly one row is selected, and null when none or
	 * several are; the getter lets other components add themselves.
	 */
	@Getter
	private final List<DocumentSelectionListener> documentSelectionListeners = new ArrayList<>();
	private final DocumentAttributesPanel documentAttributesPanel;
	private final SearchService searchService;
	private final AppPreferences appPreferences;

	/**
	 * Created in init rather than injected; the indices in selectedModelRowIndices,
	 * popupMenuActionModelRowIndex and currentRowIndex all point into this model's document list.
	 */
	private DocumentTableModel documentTableModel;

	/**
	 * Last tag chosen in the tree; null before any selection and after onClientInitialized(null),
	 * so most handlers check for null first.
	 */
	private Tag currentTag;
	private int[] selectedModelRowIndices;
	/**
	 * Model row the popup menu was opened on, or -1; every selection change resets it, so
	 * single-document actions fall back to the selection.
	 */
	private int popupMenuActionModelRowIndex = -1;

	/**
	 * Set only when content finishes loading, so it can still hold the previous document while a
	 * load for a newly selected row is pending.
	 */
	private DmsDocument currentDocument;
	/**
	 * Reset to 0 before each content load and updated by the preview's page callback; it is handed
	 * back to the preview when content arrives.
	 */
	private int currentSelectedDocumentPage;
	private DocumentAttributesTableModel attributesTableModel;
	private DocumentAttribute currentDocumentAttribute;
	/**
	 * Sorted description list loaded at client start; it is passed to the edit panel and new
	 * descriptions are appended after each edit.
	 */
	private List<String> existingDescriptions;
	/**
	 * Model row of the single selected document, or -1 when the selection is not exactly one row.
	 */
	private int currentRowIndex;
	private String currentTagPath;

	@PostConstruct
	public void init() {
		// Actions get their listeners before any panel listener is registered, so menu items built
		// later already trigger these handlers.
		configureActions();

		// The models must exist before the listeners below are added, since every selection and
		// load callback reads them.
		documentTableModel = new DocumentTableModel(i18n);
		documentTablePanel.setModel(documentTableModel);

		attributesTableModel = new DocumentAttributesTableModel(i18n);
		documentAttributesPanel.setModel(attributesTableModel);
		documentAttributesPanel.getSelectionListeners().add(this::onSelectAttribute);
		documentAttributesPanel.getClickListeners().add(this::onAttributeDoubleClicked);

		// Row selection drives all content and tag loading for the preview and the attribute
		// table.
		documentTablePanel.getSelectionListeners().add(this::onSelectDocuments);
		// Pastes into the table and into the tag tree go through the same handler, which always
		// targets currentTag.
		documentTablePanel.getDocumentsPastedListeners().add(this::onDocumentsPasted);
		documentTablePanel.getClickListeners().add(this::onDocumentDoubleClicked);
		tagTreePanel.getSelectionListeners().add(this::onSelectedTag);
		tagTreePanel.getDocumentsPastedListeners().add(this::onDocumentsPasted);
		// Upload events only refresh the table while the inbox is shown; see onDocumentUploaded.
		dropDocumentController.getDocumentUploadListeners().add(this::onDocumentUploaded);
		documentTablePanel.getDragDropListeners().add(this);
		appViewsController.getAppViewSelectionListeners().add(this);
		// The table calls this provider with the clicked row and the current selection each time a
		// popup is requested.
		documentTablePanel.setTablePopupProvider(this::getPopupForTable);
		documentPreviewPanel.getPageSelectionListeners().add(this::onPageSelected);

		// The edit panel pulls the analysed word list through loadAnalyzedDocumentContent on this
		// controller.
		documentEditPanel.setContentLoader(this);
	}

	/**
	 * Every handler except move-to-tag ignores the event; the move handler reads the target tag id
	 * from the event's action command.
	 */
	private void configureActions() {
		actionService.getAction(Actions.documentMoveToTrash).setActionListener(l -> onMoveDocumentToTrash());
		actionService.getAction(Actions.documentRemoveFromTag).setActionListener(l -> onRemoveDocumentFromTag());
		actionService.getAction(Actions.documentExport).setActionListener(l -> onExportDocument());
		actionService.getAction(Actions.documentDelete).setActionListener(l -> onDocumentDelete());
		actionService.getAction(Actions.documentPrint).setActionListener(l -> onPreparePrint());
		actionService.getAction(Actions.documentEdit).setActionListener(l -> onEditDocument());
		actionService.getAction(Actions.documentsCreateZip).setActionListener(l -> onZipDocuments());
		actionService.getAction(Actions.documentPdfEdit).setActionListener(l -> onShowEditPdf());

		actionService.getAction(Actions.documentMoveToTag).setActionListener(this::onMoveDocument);
	}

	/**
	 * rowIndices are model indices; null or an empty array is treated like a multiple selection
	 * and clears the preview, the attributes and the listeners.
	 */
	private void onSelectDocuments(int[] rowIndices) {
		this.selectedModelRowIndices = rowIndices;
		// Any earlier popup row is discarded so later actions follow the new selection.
		this.popupMenuActionModelRowIndex = -1;

		if (rowIndices != null && rowIndices.length == 1) {
			int rowIndex = rowIndices[0];

			// get selected document
			DmsDocument document = documentTableModel.getDocuments().get(rowIndex);
			log.info("Selected document {} from index {}", document, rowIndex);
			currentRowIndex = rowIndex;

			// load document content and tags
			loadDocumentContent(document);
			// Content and tags load independently and asynchronously, so either callback can run
			// first.
			loadDocumentTags(document);
			onSelectSingleDocument(document);
		} else {
			// With several rows selected, currentRowIndex stays -1, which stops
			// onShowDocumentEditor from opening.
			currentRowIndex = -1;
			onDocumentContentLoaded(null);
			onDocumentTagsLoaded(null, null);
			onSelectSingleDocument(null);
		}

		// A null array counts as zero selected rows for the label.
		setDocumentSelectCountLabel(rowIndices != null ? rowIndices.length : 0);
	}

	/**
	 * A failed tag load does not show an error; the attribute table still shows the document, just
	 * with no tags.
	 */
	private void loadDocumentTags(DmsDocument document) {
		documentService.getDocumentTags(document)
				.thenAccept(tags -> onDocumentTagsLoaded(document, tags))
				.exceptionally(t -> onDocumentTagsLoadFailed(document));
	}

	private void onDocumentTagsLoaded(DmsDocument document, List<String> tags) {
		// The attribute rows are rebuilt here, so the previously selected attribute no longer
		// applies.
		currentDocumentAttribute = null;

		// The tag path is passed only for a regular tag; for query and search-result tags, or with
		// no tag selected, null is passed instead.
		attributesTableModel.setDocument(document,
				currentTag != null && !currentTag.isQuery() && !currentTag.isSearchResult() ? currentTagPath : null,
				tags);
	}

	/**
	 * Returns Void so it fits CompletableFuture.exceptionally; it swallows the failure after
	 * resetting the attribute table.
	 */
	private Void onDocumentTagsLoadFailed(DmsDocument document) {
		onDocumentTagsLoaded(document, null);
		return null;
	}

	private void onSelectSingleDocument(DmsDocument document) {
		documentSelectionListeners.forEach(listener -> listener.onDocumentSelected(document));
	}

	/**
	 * documentId is the new upload; reloading the inbox with it selects the uploaded row if the
	 * reloaded list contains it.
	 */
	private void onDocumentUploaded(Long documentId) {
		if (currentTag != null && currentTag.isInbox()) {
			loadDocumentsForTag(currentTag, documentId);
		}
	}

	/**
	 * Called by the tree and also by afterTagModified and onClientInitialized to reload the list
	 * for the same tag and path.
	 */
	private void onSelectedTag(Tag tag, String tagPath) {
		log.info("Selected tag: {}", tag);

		currentTag = tag;
		currentTagPath = tagPath;

		if (tag != null && tag.isSearchResult()) {
			// For search-result tags, the tag's name is used as the search text rather than
			// loading the tag's documents.
			loadSearchResultForTag(tag);
		} else {
			loadDocumentsForTag(tag, null);
		}
	}

	/**
	 * Without a tag or an authenticated user, the table is emptied and the count set to 0 without
	 * contacting the service.
	 */
	private void loadDocumentsForTag(Tag tag, Long documentIdToSelect) {
		if (tag != null && authService.isAuthenticated()) {
			documentService.loadDocumentsForTag(tag)
					.thenAccept(documents -> onDocumentListLoaded(documents, documentIdToSelect, false))
					.exceptionally(this::onFailedDocumentList);
		} else {
			documentTableModel.getDocuments().clear();
			documentTableModel.fireTableDataChanged();

			setDocumentCountLabel(0);
		}
	}

	/**
	 * Replaces the table content in place; the table type is switched before fireTableDataChanged
	 * so the columns match the new rows.
	 */
	private void onDocumentListLoaded(List<DmsDocument> documents, Long documentIdToSelect, boolean withSearchFields) {
		documentTableModel.getDocuments().clear();
		documentTableModel.getDocuments().addAll(documents);

		documentTablePanel.updateTableTypeForSearchResults(withSearchFields);

		documentTableModel.fireTableDataChanged();

		// Example: ids [5, 9, 12] with documentIdToSelect 9 selects row 1; a null or unknown id
		// gives -1, so row 0 is selected.
		int rowToSelect = indexOfRowWithId(documentIdToSelect);
		if (rowToSelect == -1) {
			rowToSelect = 0;
		}
		documentTablePanel.selectRow(rowToSelect);

		setDocumentCountLabel(documents.size());
	}

	public void setDocumentCountLabel(int count) {
		documentTablePanel.getDocumentCountLabel().setText(i18n.t("documentTable.documents.count", count));
	}

	public void setDocumentSelectCountLabel(int count) {
		documentTablePanel.getDocumentSelectedCountLabel().setText(i18n.t("documentTable.documents.selected.count", count));
	}

	/**
	 * Linear scan comparing each row id with equals; a null documentIdToSelect never matches, so
	 * the result is -1.
	 */
	private int indexOfRowWithId(Long documentIdToSelect) {
		for (int i = 0; i < documentTableModel.getDocuments().size(); i++) {
			if (documentTableModel.getDocuments().get(i).getId().equals(documentIdToSelect)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * If the failure's cause chain holds a DocumentLoadListForTagException, the tag name is
	 * reported with it; in either case the table is cleared and nothing stays selected.
	 */
	private Void onFailedDocumentList(Throwable t) {
		errorController.findException(t, DocumentLoadListForTagException.class).ifPresentOrElse(
				documentLoadListForTagException -> errorController.handleError(ErrorCode.documentLoadListFailed, documentLoadListForTagException, documentLoadListForTagException.getTag().getName()),
				() -> errorController.handleError(ErrorCode.documentLoadListFailed, t)
		);

		documentTableModel.getDocuments().clear();
		documentTableModel.fireTableDataChanged();
		documentTablePanel.selectRow(-1);

		return null;
	}

	/**
	 * Page 0 is set before the call so a newly loaded document opens on its first page.
	 */
	private void loadDocumentContent(DmsDocument document) {
		this.currentSelectedDocumentPage = 0;

		documentService.loadDocument(document)
				.thenAccept(this::onDocumentContentLoaded)
				.exceptionally(this::onFailedDocumentContentLoad);
	}

	/**
	 * A null document clears the preview; otherwise the preview reads the local temp file for the
	 * document's storage id at the remembered page.
	 */
	private void onDocumentContentLoaded(DmsDocument document) {
		log.info("Load document: {}", document);

		currentDocument = document;

		documentPreviewPanel.loadDocument(document != null ? localStorageService.getTempFilePath(document.getStorageId()).toFile() : null, currentSelectedDocumentPage);
		documentPreviewPanel.revalidate();
		documentPreviewPanel.repaint();
	}

	/**
	 * Only reports the failure; currentDocument and the preview keep whatever they showed before.
	 */
	private Void onFailedDocumentContentLoad(Throwable t) {
		errorController.findException(t, DocumentLoadContentException.class).ifPresentOrElse(
				documentLoadContentException -> errorController.handleError(ErrorCode.documentLoadContentFailed, documentLoadContentException, documentLoadContentException.getDocument().getName()),
				() -> errorController.handleError(ErrorCode.documentLoadContentFailed, t)
		);

		return null;
	}

	/**
	 * The tag being viewed becomes the tag to remove, so a MOVE drop takes the documents out of
	 * it.
	 */
	@Override
	public void onDragDropStart(TaggedDMSDocuments taggedDMSDocuments) {
		taggedDMSDocuments.setTagToRemove(currentTag);
	}

	@Override
	public void onDragDropEnd(TaggedDMSDocuments taggedDMSDocuments, int action) {
		// Only COPY and MOVE are handled; any other drop action is ignored.
		switch (action) {
			case TransferHandler.COPY -> addTagToDocuments(taggedDMSDocuments);
			case TransferHandler.MOVE -> switchTagForDocuments(taggedDMSDocuments);
		}
	}

	/**
	 * The identity check (!=) skips the call when the source and target are the same Tag object. A
	 * trash target moves to trash; a trash source switches tags even on copy; otherwise the tag is
	 * only added.
	 */
	private void addTagToDocuments(TaggedDMSDocuments taggedDMSDocuments) {
		// only works if tags differ from each other
		if (taggedDMSDocuments.getTagToAdd() != taggedDMSDocuments.getTagToRemove()) {
			if (!taggedDMSDocuments.getTagToAdd().isTrash()) {
				// Copying out of the trash switches tags, so the documents leave the trash instead
				// of keeping both tags.
				if (taggedDMSDocuments.getTagToRemove() != null && taggedDMSDocuments.getTagToRemove().isTrash()) {
					documentService.switchTagForDocuments(
							taggedDMSDocuments.getDocuments(),
							taggedDMSDocuments.getTagToAdd(),
							taggedDMSDocuments.getTagToRemove()
					).thenAccept(this::afterTagModified);
				} else {
					documentService.addTagToDocuments(
							taggedDMSDocuments.getDocuments(),
							taggedDMSDocuments.getTagToAdd()
					).thenAccept(this::afterTagModified);
				}
			} else {
				documentService.moveToTrashTagForDocuments(
						taggedDMSDocuments.getDocuments()
				).thenAccept(this::afterTagModified);
			}
		}
	}

	/**
	 * Same identity check as addTagToDocuments; a trash target moves the documents to trash,
	 * anything else moves them from tagToRemove to tagToAdd.
	 */
	private void switchTagForDocuments(TaggedDMSDocuments taggedDMSDocuments) {
		// only works if tags differ from each other
		if (taggedDMSDocuments.getTagToAdd() != taggedDMSDocuments.getTagToRemove()) {
			if (!taggedDMSDocuments.getTagToAdd().isTrash()) {
				documentService.switchTagForDocuments(
						taggedDMSDocuments.getDocuments(),
						taggedDMSDocuments.getTagToAdd(),
						taggedDMSDocuments.getTagToRemove()
				).thenAccept(this::afterTagModified);
			} else {
				documentService.moveToTrashTagForDocuments(
						taggedDMSDocuments.getDocuments()
				).thenAccept(this::afterTagModified);
			}
		}
	}

	/**
	 * Reselecting the current tag reloads its list, so changed documents appear or disappear
	 * without extra bookkeeping.
	 */
	private void afterTagModified(Void unused) {
		onSelectedTag(currentTag, currentTagPath);
	}

	public void onShowDocumentView() {
		log.info("Showing documents");
	}

	/**
	 * Stores the clicked row first so single-document handlers act on it even if it differs from
	 * the selection. Trash views offer delete, search-result containers offer removing all
	 * results, and other tags get the full menu, with singular or count-based labels, e.g. three
	 * selected rows give labels built with the count 3.
	 */
	private JPopupMenu getPopupForTable(int popupMenuActionModelRowIndex, int[] selectedModelRowIndices) {
		// set internal field values
		this.popupMenuActionModelRowIndex = popupMenuActionModelRowIndex;

		JPopupMenu popup = new JPopupMenu();

		if (currentTag.isTrash()) {
			if (selectedModelRowIndices.length == 1) {
				popup.add(new JMenuItem(actionService.getAction(Actions.documentDelete)));
			} else {
				popup.add(uiUtils.getDelegateMenuItem(Actions.documentDelete, Actions.documentsDelete, selectedModelRowIndices.length));
			}
		} else if (currentTag.isSearchResultsContainer()) {
			popup.add(new JMenuItem(actionService.getAction(Actions.searchRemoveAllResults)));
		} else {
			if (selectedModelRowIndices.length == 1) {
				popup.add(new JMenuItem(actionService.getAction(Actions.documentEdit)));
				popup.add(new JMenuItem(actionService.getAction(Actions.documentExport)));
				popup.add(new JMenuItem(actionService.getAction(Actions.documentPrint)));

				popup.add(createMoveMenu(popup, actionService.getAction(Actions.documentMoveToTag), null));

				// Removing from a tag is offered only for ordinary tags, not the root, search
				// results or queries.
				if (!currentTag.isRoot() && !currentTag.isSearchResult() && !currentTag.isQuery()) {
					popup.add(uiUtils.getDelegateMenuItem(Actions.documentRemoveFromTag, Actions.documentRemoveFromTag, currentTag.getName()));
				}

				popup.add(new JMenuItem(actionService.getAction(Actions.documentMoveToTrash)));
			} else {
				popup.add(uiUtils.getDelegateMenuItem(Actions.documentExport, Actions.documentsExport, selectedModelRowIndices.length));
				popup.add(uiUtils.getDelegateMenuItem(Actions.documentsCreateZip, Actions.documentsCreateZip, selectedModelRowIndices.length));

				popup.add(createMoveMenu(popup, actionService.getAction(Actions.documentMoveToTag), i18n.t(Actions.documentsMoveToTag.toString(), selectedModelRowIndices.length)));

				if (!currentTag.isRoot() && !currentTag.isSearchResult() && !currentTag.isQuery()) {
					popup.add(uiUtils.getDelegateMenuItem(Actions.documentRemoveFromTag, Actions.documentsRemoveFromTag, selectedModelRowIndices.length, currentTag.getName()));
				}

				popup.add(uiUtils.getDelegateMenuItem(Actions.documentMoveToTrash, Actions.documentsMoveToTrash, selectedModelRowIndices.length));
			}
		}

		return popup;
	}

	/**
	 * text replaces the action's label for the multi-document menu. The targets start at the
	 * root's first child: a submenu when it has normal children, otherwise a single item, both
	 * firing documentMoveToTag.
	 */
	private JMenu createMoveMenu(JPopupMenu popupMenu, DmsAction action, String text) {
		JMenu menu = new JMenu(action);

		if (text != null) {
			menu.setText(text);
		}

		DefaultTagTreeNode child = tagTreePanel.getRootNode().getTagTreeNodeChildAt(0);
		menu.add(TargetMenu.hasNormalChildren(child)
				? new TargetMenu(popupMenu, child, actionService.getAction(Actions.documentMoveToTag))
				: new TargetMenuItem(child, actionService.getAction(Actions.documentMoveToTag)));

		return menu;
	}

	/**
	 * The target Tag is built with only the id taken from the action command. Several selected
	 * rows move together; otherwise the popup row or the single selection is moved away from
	 * currentTag.
	 */
	private void onMoveDocument(ActionEvent l) {
		if (currentTag != null) {
			if (selectedModelRowIndices != null && selectedModelRowIndices.length > 1) {
				List<DmsDocument> documents = Arrays.stream(selectedModelRowIndices)
						.mapToObj(i -> documentTableModel.getDocuments().get(i))
						.toList();
				documentService.switchTagForDocuments(documents, Tag.builder().id(l.getActionCommand()).build(), currentTag)
						.thenAccept(this::afterTagModified);
			} else {
				getDocumentForPopupActionOrSelection().ifPresent(document ->
						documentService.switchTagForDocuments(List.of(document), Tag.builder().id(l.getActionCommand()).build(), currentTag)
								.thenAccept(this::afterTagModified)
				);
			}
		}

		log.info("Move document(s) to {}", l.getActionCommand());
	}

	/**
	 * Does nothing while the trash itself is shown; otherwise it works on the multiple selection,
	 * or else on the popup row or the single selection.
	 */
	private void onMoveDocumentToTrash() {
		if (currentTag != null && !currentTag.isTrash()) {
			if (selectedModelRowIndices != null && selectedModelRowIndices.length > 1) {
				List<DmsDocument> documents = Arrays.stream(selectedModelRowIndices)
						.mapToObj(i -> documentTableModel.getDocuments().get(i))
						.toList();
				documentService.moveToTrashTagForDocuments(documents)
						.thenAccept(this::afterTagModified);
			} else {
				getDocumentForPopupActionOrSelection().ifPresent(document ->
						documentService.moveToTrashTagForDocuments(List.of(document))
								.thenAccept(this::afterTagModified)
				);
			}
		}
	}

	/**
	 * The multi-row branch uses currentTag as it is; the single-document branch acts only on a
	 * popup row, so a single selection without a popup does nothing.
	 */
	private void onRemoveDocumentFromTag() {
		if (selectedModelRowIndices != null && selectedModelRowIndices.length > 1) {
			List<DmsDocument> documents = Arrays.stream(selectedModelRowIndices)
					.mapToObj(i -> documentTableModel.getDocuments().get(i))
					.toList();
			documentService.removeDocumentsFromTag(documents, currentTag)
					.thenAccept(this::afterTagModified);
		} else {
			if (popupMenuActionModelRowIndex > -1 && currentTag != null) {
				DmsDocument document = documentTableModel.getDocuments().get(popupMenuActionModelRowIndex);
				documentService.removeDocumentsFromTag(List.of(document), currentTag)
						.thenAccept(this::afterTagModified);
			}
		}
	}

	/**
	 * Several rows export into a chosen folder; one document uses a save dialog with a PDF filter
	 * and a file name derived from its description. A cancelled dialog returns null and nothing is
	 * exported.
	 */
	private void onExportDocument() {
		if (selectedModelRowIndices != null && selectedModelRowIndices.length > 1) {
			List<DmsDocument> documents = Arrays.stream(selectedModelRowIndices)
					.mapToObj(i -> documentTableModel.getDocuments().get(i))
					.toList();

			File basisFolder = fileDialogs.showFolderDialog(documentTablePanel, i18n);
			if (basisFolder != null) {
				exportDocuments(basisFolder, documents);
			}
		} else {
			getDocumentForPopupActionOrSelection().ifPresent(document -> {
				File f = fileDialogs.showSaveDialog(
						documentTablePanel,
						documentFilenameService.getFilenameForDescription(document),
						List.of(
								OSSpecificFileDialogs.Extension.builder()
										.extension("pdf")
										.description(i18n.t("fileDialog.pdfFilter.title"))
										.build()
						)
				);

				if (f != null) {
					exportDocument(document, f);
				}
			});
		}
	}

	private void exportDocument(DmsDocument document, File f) {
		exportService.exportDocument(f, document)
				.thenAccept(this::onExportedDocument)
				.exceptionally(this::onFailedExportDocument);
	}

	/**
	 * The exported document is not used; only a completion message is shown on the main frame.
	 */
	private void onExportedDocument(DmsDocument document) {
		JOptionPane.showMessageDialog(uiUtils.findMainFrame(documentTablePanel), i18n.t("document.export.finished"));
	}

	private Void onFailedExportDocument(Throwable t) {
		errorController.handleError(ErrorCode.documentExportFailed, t);
		return null;
	}

	private void exportDocuments(File basisFolder, List<DmsDocument> documents) {
		exportService.exportDocuments(basisFolder, documents)
				.thenAccept(this::onExportedDocuments)
				.exceptionally(this::onFailedExportDocuments);
	}

	private void onExportedDocuments(Void unused) {
		JOptionPane.showMessageDialog(uiUtils.findMainFrame(documentTablePanel), i18n.t("documents.export.finished"));
	}

	/**
	 * When the cause chain has DocumentsExportException, the failed ids are joined with ", ", e.g.
	 * ids 4 and 17 give "4, 17".
	 */
	private Void onFailedExportDocuments(Throwable t) {
		errorController.findException(t, DocumentsExportException.class).ifPresentOrElse(
				documentsExportException -> errorController.handleError(ErrorCode.documentExportsFailed, documentsExportException, documentsExportException.getFailedDocuments().stream().map(DmsDocument::getId).map(Object::toString).collect(Collectors.joining(", "))),
				() -> errorController.handleError(ErrorCode.documentExportsFailed, t)
		);

		return null;
	}

	/**
	 * Only runs for more than one selected row; the suggested file name is the current tag's name
	 * plus ".zip", e.g. "Invoices.zip".
	 */
	private void onZipDocuments() {
		if (selectedModelRowIndices != null && selectedModelRowIndices.length > 1) {
			File f = fileDialogs.showSaveDialog(
					documentTablePanel,
					currentTag.getName() + ".zip",
					List.of(
							OSSpecificFileDialogs.Extension.builder()
									.extension("zip")
									.description(i18n.t("fileDialog.zipFilter.title"))
									.build()
					)
			);

			if (f != null) {
				List<DmsDocument> documents = Arrays.stream(selectedModelRowIndices)
						.mapToObj(i -> documentTableModel.getDocuments().get(i))
						.toList();

				exportService.createZip(f, documents)
						.thenAccept(this::onExportedZip)
						.exceptionally(this::onFailedExportAsZip);
			}
		}
	}

	private void onExportedZip(Void unused) {
		JOptionPane.showMessageDialog(uiUtils.findMainFrame(documentTablePanel), i18n.t("documents.export.zip.finished"));
	}

	private Void onFailedExportAsZip(Throwable t) {
		errorController.handleError(ErrorCode.documentExportFailed, t);
		return null;
	}

	/**
	 * A confirmation is asked unless the setting is explicitly FALSE, so a null setting still
	 * asks; any answer other than YES cancels the delete.
	 */
	private void onDocumentDelete() {
		if (selectedModelRowIndices != null && selectedModelRowIndices.length > 1) {
			List<DmsDocument> documents = Arrays.stream(selectedModelRowIndices)
					.mapToObj(i -> documentTableModel.getDocuments().get(i))
					.toList();

			if (!Boolean.FALSE.equals(settingsService.getAppSettings().getGeneral().getConfirmDeleteDocument())) {
				if (JOptionPane.showConfirmDialog(uiUtils.findMainFrame(documentTablePanel),
						i18n.t("confirm.delete.documents", documents.size()),
						i18n.t("confirm.title"),
						JOptionPane.YES_NO_OPTION
				) != JOptionPane.YES_OPTION) {
					return;
				}
			}

			documentService.deleteDocument(documents)
					.thenAccept(this::afterTagModified)
					.exceptionally(this::onFailedDocumentDelete);
		} else {
			getDocumentForPopupActionOrSelection().ifPresent(document -> {
				if (!Boolean.FALSE.equals(settingsService.getAppSettings().getGeneral().getConfirmDeleteDocument())) {
					if (JOptionPane.showConfirmDialog(uiUtils.findMainFrame(documentTablePanel),
							i18n.t("confirm.delete.document", document.getDescription()),
							i18n.t("confirm.title"),
							JOptionPane.YES_NO_OPTION
					) != JOptionPane.YES_OPTION) {
						// Leaves only the lambda, so this single document is not deleted.
						return;
					}
				}

				// A successful delete reloads the current tag's list; failures are reported with
				// the document name when available.
				documentService.deleteDocument(List.of(document))
						.thenAccept(this::afterTagModified)
						.exceptionally(this::onFailedDocumentDelete);
			});
		}
	}

	private Void onFailedDocumentDelete(Throwable t) {
		errorController.findException(t, DocumentDeleteFailedException.class).ifPresentOrElse(
				documentDeleteFailedException -> errorController.handleError(ErrorCode.documentDeleteFailed, documentDeleteFailedException, documentDeleteFailedException.getDocument().getName()),
				() -> errorController.handleError(ErrorCode.documentDeleteFailed, t)
		);

		return null;
	}

	/**
	 * Documents whose ids already appear in the table are dropped, e.g. table ids [1, 2] and
	 * pasted [2, 3] leave only 3; an empty remainder is still passed on.
	 */
	private void onDocumentsPasted(TaggedDMSDocuments taggedDMSDocuments) {
		if (currentTag != null) {
			List<Long> existingIds = documentTableModel.getDocuments().stream().map(DmsDocument::getId).toList();
			List<DmsDocument> documentsToTransfer = taggedDMSDocuments.getDocuments().stream().filter(d -> !existingIds.contains(d.getId())).toList();

			taggedDMSDocuments.setTagToAdd(currentTag);
			taggedDMSDocuments.setDocuments(documentsToTransfer);

			// tagToRemove != null => pasting from documents table of another tag
			Tag tagToRemoveFrom = taggedDMSDocuments.getTagToRemove();
			// When the source tag is the same Tag object as currentTag, the identity check in the
			// add and switch methods skips the call.
			if (tagToRemoveFrom != null) {
				// switch tags
				switchTagForDocuments(taggedDMSDocuments);
			} else {
				// just add tag
				addTagToDocuments(taggedDMSDocuments);
			}
		}
	}

	/**
	 * The content is loaded again before printing so the local temp file exists; a failure,
	 * including one thrown by onPrint, is reported as a content load failure.
	 */
	private void onPreparePrint() {
		getDocumentForPopupActionOrSelection().ifPresent(document ->
				documentService.loadDocument(document)
						.thenAccept(this::onPrint)
						.exceptionally(this::onFailedDocumentContentLoad)
		);
	}

	/**
	 * Global actions are disabled while the native print dialog is open and re-enabled in finally,
	 * whether printing succeeds, fails or is cancelled.
	 */
	private void onPrint(DmsDocument document) {
		PrinterJob printJob = PrinterJob.getPrinterJob();

		try {
			actionService.enableGlobalActionsForNativeDialogs(false);

			if (printJob.printDialog()) {
				try {
					File file = localStorageService.getTempFilePath(document.getStorageId()).toFile();
					PDDocument pdfDocument = Loader.loadPDF(file);

					Pageable pageable = new PDFPageable(pdfDocument);
					printJob.setPageable(pageable);

					printJob.print();
				} catch (IOException | PrinterException e) {
					// Wrapped unchecked so it fails the future stage, which then reaches the
					// exceptionally handler attached in onPreparePrint.
					throw new RuntimeException(e);
				}
			}
		} finally {
			actionService.enableGlobalActionsForNativeDialogs(true);
		}
	}

	/**
	 * A popup row takes priority over the selection; a multiple selection without a popup row
	 * yields an empty Optional.
	 */
	private Optional<DmsDocument> getDocumentForPopupActionOrSelection() {
		DmsDocument document = null;
		if (popupMenuActionModelRowIndex > -1) {
			document = documentTableModel.getDocuments().get(popupMenuActionModelRowIndex);
		} else if (selectedModelRowIndices != null && selectedModelRowIndices.length == 1) {
			document = documentTableModel.getDocuments().get(selectedModelRowIndices[0]);
		}

		return Optional.ofNullable(document);
	}

	private void onPageSelected(int page) {
		this.currentSelectedDocumentPage = page;
	}

	/**
	 * Double-clicks open the editor only when exactly one row is selected.
	 */
	private void onDocumentDoubleClicked(int[] selectedModelRowIndices) {
		if (selectedModelRowIndices != null && selectedModelRowIndices.length == 1) {
			onShowDocumentEditor();
		}
	}


	/**
	 * The attribute passed in is ignored here; onSelectAttribute has already stored it in
	 * currentDocumentAttribute for the editor.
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
	 * Opens only when the loaded currentDocument matches the row at currentRowIndex, so a pending
	 * load for a new row never edits the previous document. isCanceled is read once setVisible
	 * returns; on OK the panel writes into currentDocument in place before the update is sent.
	 */
	private void onShowDocumentEditor() {
		if (currentDocument == null || currentRowIndex < 0 || !Objects.equals(currentDocument.getId(),
				documentTableModel.getRows().get(currentRowIndex).getId())) {
			return;
		}
		documentEditPanel.initUI(currentDocument, currentDocumentAttribute, existingDescriptions);

		JFrame parent = uiUtils.findMainFrame(documentTablePanel);
		OkCancelDialog dialog = new OkCancelDialog(parent, i18n);
		dialog.setTitle(i18n.t("document.edit.title", currentDocument.getId().toString()));
		dialog.createUI();
		dialog.getContentPane().add(documentEditPanel, BorderLayout.CENTER);
		dialog.setSize(600, 400);
		dialog.center();
		dialog.setVisible(true);

		if (!dialog.isCanceled()) {
			String previousDescription = currentDocument.getDescription();
			documentEditPanel.applyToDocument(currentDocument);
			checkDescriptionChanged(previousDescription, currentDocument.getDescription());

			documentService.updateDocument(currentDocument)
					.thenAccept(this::onDocumentUpdated)
					.exceptionally(this::onFailedDocumentUpdated);
		}
	}

	/**
	 * A changed description is appended once to the suggestion list, e.g. "Rent" changed to "Rent
	 * March" adds "Rent March" at the end without re-sorting.
	 */
	private void checkDescriptionChanged(String previousDescription, String description) {
		if (!Objects.equals(previousDescription, description)) {
			if (!existingDescriptions.contains(description)) {
				existingDescriptions.add(description);
			}
		}
	}

	/**
	 * The consumer receives the words only on success; on failure it is never called and the
	 * document id is reported.
	 */
	@Override
	public void loadAnalyzedDocumentContent(Consumer<List<DocumentWord>> contentConsumer) {
		documentService.loadAnalyzedContentFor(currentDocument)
				.thenAccept(contentConsumer)
				.exceptionally(this::onFailedLoadAnalyzedDocumentContent);
	}

	private Void onFailedLoadAnalyzedDocumentContent(Throwable t) {
		errorController.findException(t, DocumentLoadAnaylzedContentException.class).ifPresentOrElse(
				documentLoadAnaylzedContentException -> errorController.handleError(ErrorCode.documentLoadAnalyzedContentFailed, documentLoadAnaylzedContentException, documentLoadAnaylzedContentException.getDocument().getId()),
				() -> errorController.handleError(ErrorCode.documentLoadAnalyzedContentFailed, t)
		);

		return null;
	}

	/**
	 * The change date and user are set locally instead of reloading the document; only the edited
	 * row is repainted, then its tags are reloaded for the attribute table.
	 */
	private void onDocumentUpdated(Void unused) {
		currentDocument.setChangeDate(OffsetDateTime.now());
		currentDocument.setChangeUser(authService.getUser().getName());
		documentTableModel.fireTableRowsUpdated(currentRowIndex, currentRowIndex);
		loadDocumentTags(currentDocument);
	}

	private Void onFailedDocumentUpdated(Throwable t) {
		errorController.findException(t, DocumentUpdateFailedException.class).ifPresentOrElse(
				documentUpdateFailedException -> errorController.handleError(ErrorCode.documentUpdateFailed, documentUpdateFailedException, documentUpdateFailedException.getDocument().getId()),
				() -> errorController.handleError(ErrorCode.documentUpdateFailed, t)
		);

		return null;
	}

	/**
	 * A non-null client loads the descriptions, sorted into a mutable ArrayList so
	 * checkDescriptionChanged can append to it; null clears the tag selection and empties the
	 * table.
	 */
	public void onClientInitialized(Client client) {
		if (client != null) {
			documentService.loadExistingDescriptions()
					.thenAccept(existingDescriptions -> this.existingDescriptions = new ArrayList<>(existingDescriptions.stream().sorted().toList()));
		} else {
			onSelectedTag(null, null);
		}
	}

	/**
	 * Uses the tag's name as search text and turns on the search-result columns; the -1L id
	 * normally matches no row, so the first row is selected.
	 */
	private void loadSearchResultForTag(Tag tag) {
		if (tag != null && authService.isAuthenticated()) {
			searchService.findDocumentsWithText(tag.getName())
					.thenAccept(documents -> onDocumentListLoaded(documents, -1L, true))
					.exceptionally(this::onFailedSearch);
		} else {
			documentTableModel.getDocuments().clear();
			documentTableModel.fireTableDataChanged();

			setDocumentCountLabel(0);
		}
	}

	/**
	 * An empty result and a failed search get different error codes and both report the search
	 * text; in every case the table is then cleared and nothing stays selected.
	 */
	private Void onFailedSearch(Throwable t) {
		errorController.findException(t, DocumentSearchResultEmptyException.class).ifPresentOrElse(
				documentSearchResultEmptyException -> errorController.handleError(ErrorCode.documentSearchEmpty, documentSearchResultEmptyException, documentSearchResultEmptyException.getText()),
				() -> errorController.findException(t, DocumentSearchFailedException.class).ifPresentOrElse(
						documentSearchFailedException -> errorController.handleError(ErrorCode.documentSearchFailed, documentSearchFailedException, documentSearchFailedException.getText()),
						() -> errorController.handleError(ErrorCode.documentSearchFailed, t)
				)
		);

		documentTableModel.getDocuments().clear();
		documentTableModel.fireTableDataChanged();
		documentTablePanel.selectRow(-1);

		return null;
	}

	@Override
	public boolean canLeaveView(AppView appView) {
		// The document view never blocks switching to another view.
		return true;
	}

	@Override
	public void onAppViewSelected(AppView appView) {
		if (appView == AppView.document) {
			onShowDocumentView();
		}
	}

	/**
	 * Edits the loaded currentDocument no matter how many rows are selected. The dialog bounds
	 * come from preferences, and any exception while reading them falls back to 1024x800,
	 * centered.
	 */
	private void onShowEditPdf() {
		if (currentDocument != null) {
			pdfEditPanel.initUI(localStorageService.getTempFilePath(currentDocument.getStorageId()).toFile());

			JFrame parent = uiUtils.findMainFrame(documentTablePanel);
			OkCancelDialog dialog = new OkCancelDialog(parent, i18n);
			dialog.setTitle(i18n.t("document.edit.title", currentDocument.getId().toString()));
			dialog.createUI();
			dialog.getContentPane().add(pdfEditPanel, BorderLayout.CENTER);

			try {
				RectangleWrapper bounds = appPreferences.get("pdfEditor.bounds", RectangleWrapper.class);
				dialog.setBounds(bounds.asRectangle());
			} catch (Exception e) {
				log.warn("Failed to load mainFrame properties; defaulting.", e);
				dialog.setSize(1024, 800);
				dialog.center();
			}

			dialog.setResizable(true);
			dialog.setVisible(true);
			// The bounds are stored even when the dialog is cancelled, so size and position are
			// remembered either way.
			pdfEditPanel.storeProperties(dialog.getBounds());

			if (!dialog.isCanceled()) {
				saveDocument(pdfEditPanel.getPdfDocument());
			}
		}
	}

	/**
	 * The edited PDF is written to a new temp file under a fresh random storage id instead of
	 * overwriting the old one. The id is set only after a successful save, so an IOException
	 * leaves the document pointing at its old file; on upload success the preview reloads from the
	 * new file.
	 */
	private void saveDocument(PDDocument pdfDocument) {
		try {
			String newStorageId = UUID.randomUUID().toString();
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
	 * The outer throwable's message is used as the error detail, not a field of the found
	 * exception.
	 */
	private Void onFailedDocumentContentUpdated(Throwable throwable) {
		errorController.findException(throwable, DocumentUpdateFailedException.class).ifPresentOrElse(
				documentUpdateFailedException -> errorController.handleError(ErrorCode.documentUpdateFailed, documentUpdateFailedException, throwable.getMessage()),
				() -> errorController.handleError(ErrorCode.documentUpdateFailed, throwable)
		);

		return null;
	}

}

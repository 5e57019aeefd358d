/*
 * Manages a table of files that are dropped, or picked in a file dialog, for upload to the
 * document service. Each added file gets a detected type, an optional description and a
 * DropStatus, and only rows still in the dropped state count as uploadable. An upload sets the row
 * to uploading, calls DocumentService asynchronously, then sets uploaded and notifies
 * documentUploadListeners, or sets an error status through handleUploadError. The context menu and
 * the registered actions work on the current selection, which onSelectDropped stores in
 * selectedModelRowIndices. All handlers change the shared rows list of dropTableModel and then
 * refresh it.
 */
package net.jallenor.solutions.dms.client.controller;

import jakarta.annotation.PostConstruct;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.UIUtils;
import net.jallenor.solutions.dms.client.exception.DocumentTooLargeException;
import net.jallenor.solutions.dms.client.exception.DocumentUploadException;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.ErrorCode;
import net.jallenor.solutions.dms.client.service.DocumentService;
import net.jallenor.solutions.dms.client.service.UploadLimitService;
import net.jallenor.solutions.dms.client.ui.general.FileDialogs;
import net.jallenor.solutions.dms.client.ui.general.document.drop.DocumentUploadListener;
import net.jallenor.solutions.dms.client.ui.general.document.drop.DropPreview;
import net.jallenor.solutions.dms.client.ui.general.document.drop.DropRowUploadListener;
import net.jallenor.solutions.dms.client.ui.general.document.drop.DropStatus;
import net.jallenor.solutions.dms.client.ui.general.document.drop.DropTableModel;
import net.jallenor.solutions.dms.client.ui.general.document.drop.DropTablePanel;
import net.jallenor.solutions.dms.client.ui.general.document.drop.DropTableRow;
import net.jallenor.solutions.dms.client.ui.osspecific.OSSpecificFileDialogs;
import net.jallenor.solutions.dms.supportedfiles.FileDescriptionDetector;
import net.jallenor.solutions.dms.supportedfiles.FileTypeDetector;
import net.jallenor.solutions.dms.supportedfiles.model.FileType;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.client.HttpClientErrorException;

@Slf4j
@RequiredArgsConstructor
@Controller
public class DropDocumentController {
    private final DropTablePanel dropTablePanel;
    private final DocumentService documentService;
    private final ActionService actionService;
    private final DropPreview dropPreview;
    private final FileTypeDetector fileTypeDetector;
    private final I18nService i18n;
    private final FileDialogs fileDialogs;
    private final FileDescriptionDetector fileDescriptionDetector;
    private final UIUtils uiUtils;
    private final UploadLimitService uploadLimitService;

    /**
     * Each listener receives the id of every document that uploads successfully.
     */
    @Getter
    private final List<DocumentUploadListener> documentUploadListeners = new ArrayList<>();

    private final ErrorController errorController;

    private DropTableModel dropTableModel;
    /**
     * Model row indices of the current selection; null until the first selection event.
     */
    private int[] selectedModelRowIndices;
    /**
     * -1 means no popup row; every selection resets it, and getRowDataForPopupActionOrSelection
     * prefers it over the selection when it is set.
     */
    private int popupMenuActionModelRowIndex = -1;

    @PostConstruct
    public void init() {
        // Runs first so the shared actions already have their listeners when the popup menu adds
        // them.
        configureActions();

        dropTableModel = new DropTableModel(i18n);
        dropTablePanel.getDropListeners().add(this::onDrop);
        dropTablePanel.setModel(dropTableModel);
        dropTablePanel.getTable().getListSelectionListeners().add(this::onSelectDropped);
        dropTablePanel.setRowUploadListener(new DropRowUploadListener() {
            @Override
            public void onRowUploadPressed(int row) {
                DropDocumentController.this.onRowUploadPressed(row);
            }

            @Override
            public void onRowUploadCancelled(int row) {
                DropDocumentController.this.onRowUploadCancelled(row);
            }
        });

        dropTablePanel.getTable().setTablePopupProvider(this::getPopupForTable);
    }

    /**
     * The parameters shadow the fields of the same names. It counts uploadable rows in the
     * selection and in the whole table. Example: 3 selected rows, 2 in state dropped, and 5 rows
     * in total with 4 dropped gives an upload item for 2, an upload-all item showing 4 of 5, a
     * remove item for 3 and a remove-all item for 5.
     */
    private JPopupMenu getPopupForTable(int popupMenuActionModelRowIndex, int[] selectedModelRowIndices) {
        JPopupMenu popup = new JPopupMenu();

        popup.add(new JMenuItem(actionService.getAction(Actions.documentNew)));

        // determine actions available
        int uploadableRows = 0;
        for (int i = 0; i < selectedModelRowIndices.length; i++) {
            if (isUploadable(dropTableModel.getRows().get(selectedModelRowIndices[i]))) {
                uploadableRows++;
            }
        }

        int allUploadable = 0;
        for (int i = 0; i < dropTableModel.getRows().size(); i++) {
            if (isUploadable(dropTableModel.getRows().get(i))) {
                allUploadable++;
            }
        }

        if (uploadableRows > 0) {
            if (selectedModelRowIndices.length == 1) {
                popup.add(new JMenuItem(actionService.getAction(Actions.documentUpload)));
            } else {
                popup.add(uiUtils.getDelegateMenuItem(Actions.documentUpload, Actions.documentsUpload, uploadableRows));
            }
        }
        if (allUploadable > 0) {
            popup.add(uiUtils.getDelegateMenuItem(Actions.documentsUploadAll, Actions.documentsUploadAllDetail, allUploadable, dropTableModel.getRows().size()));
        }

        if (popup.getComponentCount() > 0) {
            popup.addSeparator();
        }

        if (selectedModelRowIndices.length == 1) {
            popup.add(new JMenuItem(actionService.getAction(Actions.dropTableRemoveRow)));
        } else {
            popup.add(uiUtils.getDelegateMenuItem(Actions.dropTableRemoveRow, Actions.dropTableRemoveRows, selectedModelRowIndices.length));
        }

        popup.add(uiUtils.getDelegateMenuItem(Actions.dropTableRemoveAllRows, Actions.dropTableRemoveAllRows, dropTableModel.getRows().size()));

        return popup;
    }

    /**
     * Uploaded, uploading, failed, tooLarge, noUpload and noXRechnung rows are all excluded.
     */
    private boolean isUploadable(DropTableRow row) {
        return row.getStatus() == DropStatus.dropped;
    }

    /**
     * A single selected row of known type is shown in the preview. Otherwise a placeholder row of
     * unknown type makes the preview load null.
     */
    private void onSelectDropped(int[] rowIndices) {
        selectedModelRowIndices = rowIndices;
        popupMenuActionModelRowIndex = -1;

        DropTableRow row = DropTableRow.builder().type(FileType.unknown).build();
        if (rowIndices != null && rowIndices.length == 1) {
            int rowIndex = rowIndices[0];

            row = dropTableModel.getRows().get(rowIndex);
        }
        dropPreview.loadDocument(row.getType() != FileType.unknown ? row.getFile() : null, 1);
        dropPreview.revalidate();
        dropPreview.repaint();
    }

    /**
     * firstInserted is the index of the first appended row. With 2 existing rows and 3 dropped
     * files it becomes 2, so row 2 is selected. An empty list changes no selection, and the model
     * is refreshed once after all rows are added.
     */
    private void onDrop(List<File> files) {
        Integer firstInserted = null;

        for (File file : files) {
            addDroppedFile(file);
            if (firstInserted == null) {
                firstInserted = dropTableModel.getRows().size() - 1;
            }
        }

        dropTableModel.fireTableDataChanged();

        if (firstInserted != null) {
            dropTablePanel.selectRows(new int[]{firstInserted});
        }
    }

    private void addDroppedFile(File file) {
        FileType fileType = fileTypeDetector.detectFileType(file);
        // Descriptions are only detected for recognised file types.
        String description = fileType != FileType.unknown ? fileDescriptionDetector.getFileDescription(file) : null;
        dropTableModel.getRows().add(DropTableRow.builder()
                .file(file)
                .type(fileType)
                .status(getDropStatus(file, fileType))
                .description(description)
                .build());
    }

    /**
     * An unknown type gives noXRechnung when the extension matches the xRechnung type, and
     * noUpload otherwise. A known type larger than the known limit is reported at once and marked
     * tooLarge. For example, a 12,000,000-byte file against a 10,000,000-byte limit becomes
     * tooLarge.
     */
    private DropStatus getDropStatus(File file, FileType fileType) {
        if (fileType == FileType.unknown) {
            return FileType.xRechnung.matchesExtension(getExtension(file)) ? DropStatus.noXRechnung : DropStatus.noUpload;
        }

        long maxUploadSize = uploadLimitService.getKnownMaxUploadSize();

        if (file.length() > maxUploadSize) {
            errorController.handleError(ErrorCode.documentUploadTooLarge, new DocumentTooLargeException(maxUploadSize, null), file.getName(), UploadLimitService.toMegabytes(maxUploadSize));
            return DropStatus.tooLarge;
        }

        return DropStatus.dropped;
    }

    /**
     * Returns the lowercased text after the last dot: "Scan.PDF" gives "pdf", "a.tar.gz" gives
     * "gz", and a name with no dot gives "".
     */
    private static String getExtension(File file) {
        String name = file.getName();
        final int dotIndex = name.lastIndexOf('.');
        return (dotIndex >= 0) ? name.substring(dotIndex + 1).toLowerCase() : "";
    }

    private void onRowUploadPressed(int modelRowIndex) {
        DropTableRow row = dropTableModel.getRows().get(modelRowIndex);
        onUploadRow(row);
    }

    /**
     * A null or blank description falls back to the detector's description of the file.
     */
    private String getRowDescription(File file, String description) {
        return description != null && !description.trim().isEmpty() ? description : fileDescriptionDetector.getFileDescription(file);
    }

    /**
     * Sorts the given array in place, then removes from the highest index down so that earlier
     * removals do not shift later ones. For [1,3], removing 1 first would move the original row 3
     * to index 2.
     */
    private void onRowUploadsCancelled(int... rowIndexes) {
        Arrays.sort(rowIndexes);
        for (int i = rowIndexes.length - 1; i >= 0; i--) {
            dropTableModel.getRows().remove(rowIndexes[i]);
        }
        dropTableModel.fireTableDataChanged();
        if (!dropTableModel.getRows().isEmpty()) {
            dropTablePanel.selectRows(new int[]{0});
        }
    }

    private void onRowUploadCancelled(int rowIndex) {
        dropTableModel.getRows().remove(rowIndex);
        dropTableModel.fireTableDataChanged();
        if (!dropTableModel.getRows().isEmpty()) {
            dropTablePanel.selectRows(new int[]{0});
        }
    }

    private void configureActions() {
        actionService.getAction(Actions.documentNew).setActionListener(e -> onNewDocument());
        actionService.getAction(Actions.documentUpload).setActionListener(e -> onUpload());
        actionService.getAction(Actions.documentsUploadAll).setActionListener(e -> onUploadAll());
        actionService.getAction(Actions.dropTableRemoveRow).setActionListener(e -> onRemoveRow());
        actionService.getAction(Actions.dropTableRemoveAllRows).setActionListener(e -> onRemoveAllRows());
    }

    /**
     * Clears the whole table without changing selection or preview.
     */
    private void onRemoveAllRows() {
        dropTableModel.getRows().clear();
        dropTableModel.fireTableDataChanged();
    }

    private void onRemoveRow() {
        if (selectedModelRowIndices != null && selectedModelRowIndices.length > 0) {
            onRowUploadsCancelled(selectedModelRowIndices);
        }
    }

    /**
     * With several rows selected, only the uploadable ones are uploaded. Otherwise the popup row
     * or the single selected row is used.
     */
    private void onUpload() {
        if (selectedModelRowIndices != null && selectedModelRowIndices.length > 1) {
            List<DropTableRow> rows = Arrays.stream(selectedModelRowIndices).mapToObj(i -> dropTableModel.getRows().get(i)).toList();
            rows.stream().filter(this::isUploadable).forEach(this::onUploadRow);
        } else {
            getRowDataForPopupActionOrSelection().ifPresent(this::onUploadRow);
        }
    }

    private void onUploadAll() {
        dropTableModel.getRows().forEach(row -> {
            if (isUploadable(row)) {
                onUploadRow(row);
            }
        });
    }

    /**
     * The view selection is captured before fireTableDataChanged because a full data change clears
     * a JTable's selection; it is restored after each refresh. The upload runs asynchronously, and
     * exceptionally returns null so the failure is handled rather than passed on.
     */
    private void onUploadRow(DropTableRow row) {
        log.info("Row: {}", row);
        row.setStatus(DropStatus.uploading);
        int[] tableRowIndices = dropTablePanel.getSelectedRows();
        dropTableModel.fireTableDataChanged();
        dropTablePanel.selectRows(tableRowIndices);

        documentService.uploadDocument(row.getFile().getName(), getRowDescription(row.getFile(), row.getDescription()), row.getFile())
                .thenAccept(id -> {
                    row.setStatus(DropStatus.uploaded);
                    dropTableModel.fireTableDataChanged();
                    dropTablePanel.selectRows(tableRowIndices);
                    documentUploadListeners.forEach(l -> l.onDocumentUploaded(id));
                })
                .exceptionally(t -> {
                    handleUploadError(row, t);
                    dropTableModel.fireTableDataChanged();
                    dropTablePanel.selectRows(tableRowIndices);
                    return null;
                });
    }

    /**
     * The reported name comes from a DocumentUploadException when errorController finds one, and
     * otherwise from the file name. Precedence: too large, then HTTP 415 (shown as not an
     * XRechnung), then a general failure.
     */
    private void handleUploadError(DropTableRow row, Throwable t) {
        String name = errorController.findException(t, DocumentUploadException.class)
                .map(DocumentUploadException::getName)
                .orElse(row.getFile().getName());

        Optional<DocumentTooLargeException> tooLarge = errorController.findException(t, DocumentTooLargeException.class);
        Optional<HttpClientErrorException> httpError = errorController.findException(t, HttpClientErrorException.class);

        if (tooLarge.isPresent()) {
            errorController.handleError(ErrorCode.documentUploadTooLarge, t, name, UploadLimitService.toMegabytes(tooLarge.get().getMaxUploadSize()));
            row.setStatus(DropStatus.tooLarge);
        } else if (httpError.isPresent() && httpError.get().getStatusCode().isSameCodeAs(HttpStatus.UNSUPPORTED_MEDIA_TYPE)) {
            errorController.handleError(ErrorCode.documentUploadNotXrechnung, t, name);
            row.setStatus(DropStatus.noXRechnung);
        } else {
            errorController.handleError(ErrorCode.documentUploadFailed, t, name);
            row.setStatus(DropStatus.failed);
        }
    }

    private void onNewDocument() {
        // Offers a PDF extension filter; the chosen files then take the same path as dropped
        // files.
        File[] files = fileDialogs.showOpenDialog(dropTablePanel, true, List.of(
                OSSpecificFileDialogs.Extension.builder()
                        .extension("pdf")
                        .description(i18n.t("fileDialog.pdfFilter.title"))
                        .build()
        ));
        if (files != null && files.length > 0) {
            onDrop(Arrays.asList(files));
        }
    }

    /**
     * Returns empty when no popup row is set and the selection is not exactly one row.
     */
    private Optional<DropTableRow> getRowDataForPopupActionOrSelection() {
        DropTableRow document = null;
        if (popupMenuActionModelRowIndex > -1) {
            document = dropTableModel.getRows().get(popupMenuActionModelRowIndex);
        } else if (selectedModelRowIndices != null && selectedModelRowIndices.length == 1) {
            document = dropTableModel.getRows().get(selectedModelRowIndices[0]);
        }
        return Optional.ofNullable(document);
    }
}

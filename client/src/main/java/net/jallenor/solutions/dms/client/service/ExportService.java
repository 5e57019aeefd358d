package net.jallenor.solutions.dms.client.service;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.exception.DocumentExportException;
import net.jallenor.solutions.dms.client.exception.DocumentsExportAsZipException;
import net.jallenor.solutions.dms.client.exception.DocumentsExportException;
import net.jallenor.solutions.dms.client.model.DmsDocument;

import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * This is a service which exports the documents from the DMS backend to the local storage of the client.
 *
 */
@Slf4j
@Service
@AllArgsConstructor
public class ExportService {

    private final DocumentStoreService documentStoreService;
    private final ClientService clientService;
    private final DocumentFilenameService documentFilenameService;
    private final LocalStorageService localStorageService;

    /**
     * Exports a single document to a local file.
     *
     * @param f        the target file.
     * @param document the document to export.
     * @return a future that completes with the exported document.
     */
    @Async
    public CompletableFuture<DmsDocument> exportDocument(File f, DmsDocument document) {
        try {
            // Load the document data and write it to the specified file path
            byte[] data = loadDocument(document);
            Files.write(f.toPath(), data);
            return CompletableFuture.completedFuture(document);
        } catch (IOException e) {
            return CompletableFuture.failedFuture(new DocumentExportException(e));
        }
    }

    /**
     * Creates a ZIP file containing multiple documents.
     *
     * @param file      the target ZIP file.
     * @param documents the documents to include.
     * @return a future that completes when the ZIP is created.
     */
    @Async
    public CompletableFuture<Void> createZip(File file, List<DmsDocument> documents) {
        log.info("Try to create zip {} with {} documents", file.getName(), documents.size());

        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {

            // Add each document to the ZIP file using its friendly filename
            for (DmsDocument dmsDocument : documents) {
                ZipEntry e = new ZipEntry(documentFilenameService.getFilenameForDescription(dmsDocument));
                out.putNextEntry(e);

                byte[] data = loadDocument(dmsDocument);
                out.write(data, 0, data.length);
                out.closeEntry();
            }

        } catch (IOException e) {
            return CompletableFuture.failedFuture(new DocumentsExportAsZipException(e));
        }
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Saves the document to a temporary location and opens it using the system's default application.
     *
     * @param document the document to open.
     * @return a future that completes when the document is opened.
     */
    @Async
    public CompletableFuture<Void> openDocument(DmsDocument document) {
        try {
            byte[] data = documentStoreService.loadOriginDocument(document.getId());
            Path path = localStorageService.getTempFileFolderPath(document.getName());

            // Ensure the directory exists and write the file before opening
            Files.createDirectories(path.getParent());
            Files.write(path, data);
            openDocument(path.toFile());
            return CompletableFuture.completedFuture(null);
        } catch (IOException e) {
            return CompletableFuture.failedFuture(new DocumentExportException(e));
        }
    }

    /**
     * Opens a file using the OS native desktop application.
     *
     * @param file the file to open.
     */
    public static void openDocument(File file) {
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            log.warn("Desktop is not supported or open action is not supported");
            return;
        }

        try {
            Desktop.getDesktop().open(file);
        } catch (IOException e) {
            log.error("Failed to open document", e);
        }
    }

    private byte[] loadDocument(DmsDocument dmsDocument) {
        return documentStoreService.loadDocument(dmsDocument.getId());
    }

    /**
     * Exports multiple documents to a target folder.
     *
     * @param folder    the destination folder.
     * @param documents the documents to export.
     * @return a future that completes when all documents are exported, or fails if some were skipped.
     */
    public CompletableFuture<Void> exportDocuments(File folder, List<DmsDocument> documents) {
        List<DmsDocument> failedDocuments = new ArrayList<>();
        for (DmsDocument document : documents) {
            Path targetPath = folder.toPath()
                    .resolve(documentFilenameService.getFilenameForDescription(document));

            if (!Files.exists(targetPath)) {
                byte[] data = loadDocument(document);
                try {
                    Files.write(targetPath, data);
                } catch (IOException e) {
                    failedDocuments.add(document);
                }
            } else {
                failedDocuments.add(document);
            }
        }
        return failedDocuments.isEmpty() ?
                CompletableFuture.completedFuture(null) :
                CompletableFuture.failedFuture(new DocumentsExportException(failedDocuments));
    }

}

/*
 * Writes the current client's stored documents to disk in one of three ways: one document to a
 * given file, several documents into one zip archive, or several documents as separate files in a
 * folder. Each way fetches bytes through loadDocument and, for the archive and the folder, names
 * files through the filename service. Results come back as CompletableFutures that complete on
 * success or fail with an export exception.
 */
package net.jallenor.solutions.dms.client.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.exception.DocumentExportException;
import net.jallenor.solutions.dms.client.exception.DocumentsExportAsZipException;
import net.jallenor.solutions.dms.client.exception.DocumentsExportException;
import net.jallenor.solutions.dms.client.model.DmsDocument;

import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class ExportService {
	
	private final DocumentStoreService documentStoreService;
	private final ClientService clientService;
	private final DocumentFilenameService documentFilenameService;
	
	/**
	 * An IOException while writing becomes a failed future wrapping DocumentExportException rather
	 * than being thrown.
	 */
	@Async
	public CompletableFuture<DmsDocument> exportDocument(File f, DmsDocument document) {
		try {
			var data = loadDocument(document);
			Files.write(f.toPath(), data);
			return CompletableFuture.completedFuture(document);
		} catch (IOException e) {
			return CompletableFuture.failedFuture(new DocumentExportException(e));
		}
	}
	
	@Async
	public CompletableFuture<Void> createZip(File file, List<DmsDocument> documents) {
		log.info("Try to create zip {} with {} documents", file.getName(), documents.size());
		// Each document becomes one entry in list order; if two documents get the same filename,
		// putNextEntry throws a ZipException, which as an IOException fails the whole archive.
		try (var out = new ZipOutputStream(new FileOutputStream(file))) {
			for (var dmsDocument : documents) {
				var e = new ZipEntry(documentFilenameService.getFilenameForDescription(dmsDocument));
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
	 * Looks up the client id on every call, so each document is fetched for whichever client
	 * ClientService currently returns.
	 */
	private byte[] loadDocument(DmsDocument dmsDocument) {
		return documentStoreService.loadDocument(clientService.getClient().getId(), dmsDocument.getId());
	}
	
	/**
	 * Runs on the calling thread and does not stop at the first problem: documents whose target
	 * already exists or cannot be written are collected, and the future fails once listing them
	 * all.
	 */
	public CompletableFuture<Void> exportDocuments(File folder, List<DmsDocument> documents) {
		var failedDocuments = new ArrayList<DmsDocument>();
		for (var document : documents) {
			var targetPath = folder.toPath().resolve(documentFilenameService.getFilenameForDescription(document));
			if (!Files.exists(targetPath)) {
				byte[] data = loadDocument(document);
				try {
					Files.write(targetPath, data);
				} catch (IOException e) {
					failedDocuments.add(document);
				}
			} else {
				// existing files are not overwritten
				failedDocuments.add(document);
			}
		}
        return failedDocuments.isEmpty() ? CompletableFuture.completedFuture(null) 
        		: CompletableFuture.failedFuture(new DocumentsExportException(failedDocuments));
	}

}

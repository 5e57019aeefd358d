/*
 * Uploads file bytes to the document store backend. The file name becomes the document name, and
 * the detector derives a description from that name. Both go into a create request that is posted
 * to the create endpoint under ROOT_PATH through the injected RestTemplate.
 */
package net.jallenor.solutions.dms.cli.service;

import java.io.File;
import java.nio.file.Path;

import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.dms.cli.document.api.model.DocumentCreateRequest;
import net.jallenor.solutions.dms.supportedfiles.FileDescriptionDetector;

import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * Services to work with the document store backend
 *
 */
@Service
@RequiredArgsConstructor
public class DocumentStoreService {
	private static final String ROOT_PATH = "/v2/documents";

	private final RestTemplate documentStoreRestTemplate;
	private final FileDescriptionDetector fileDescriptionDetector;

	public boolean uploadDocument(final Path path, final byte[] data) {
		final String name = path.getFileName().toString();
		// Only the file name part is turned into a File, so the detector sees a relative file
		// rather than the full path.
		final String description = resolveDescription(path.getFileName().toFile());

		final DocumentCreateRequest request = DocumentCreateRequest.builder()
				.name(name)
				.description(description)
				.data(data)
				.build();

		documentStoreRestTemplate.postForObject(ROOT_PATH + "/create", request, Void.class);

		// The result only tells that postForObject returned without throwing; no response body is
		// read.
		return true;
	}

	private String resolveDescription(final File file) {
		return fileDescriptionDetector.getFileDescription(file);
	}
}

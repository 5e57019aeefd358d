/*
 * Sends documents to the document store backend over a preconfigured RestTemplate and asks the
 * backend for the largest upload it accepts. uploadDocument builds a create request from the file
 * name, a detected description and the bytes, then posts it. getMaxUploadSize reads the /info
 * endpoint and falls back to a fixed default.
 */
package net.jallenor.solutions.dms.filedrop.service;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.File;
import java.nio.file.Path;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.filedrop.document.api.model.DocumentCreateRequest;
import net.jallenor.solutions.dms.supportedfiles.FileDescriptionDetector;

import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Slf4j
@Service
@RequiredArgsConstructor
public class DocumentStoreService {

    /**
     * 35 MiB: 35 × 1024 × 1024 = 36,700,160 bytes; the L suffix makes the multiplication use long
     * arithmetic.
     */
    public static final long DEFAULT_MAX_UPLOAD_SIZE = 35L * 1024 * 1024;

    private static final String ROOT_PATH = "/documents";

    private final RestTemplate documentStoreRestTemplate;
    private final FileDescriptionDetector fileDescriptionDetector;

    public boolean uploadDocument(Path path, byte[] data) {

        var name = path.getFileName().toString();
        // The detector receives a File built from the bare file name, not from the full path.
        var description = resolveDescription(path.getFileName().toFile());
        var request = DocumentCreateRequest.builder().name(name).description(description).data(data).build();

        // call POST:/documents/create
        documentStoreRestTemplate.postForObject(ROOT_PATH + "/create", request, Void.class);

        // Returns true whenever the post completes; a failed HTTP call surfaces as an exception
        // from RestTemplate, not as false.
        return true;
    }

    public long getMaxUploadSize() {
        try {
            var backendInfo = documentStoreRestTemplate.getForObject("/info", BackendInfo.class);
            // A missing body, an absent field, or a zero or negative limit each fall back to the
            // default.
            if (backendInfo == null || backendInfo.maxUploadSize() == null || backendInfo.maxUploadSize() <= 0) {
                return DEFAULT_MAX_UPLOAD_SIZE;
            }
            return backendInfo.maxUploadSize();
        } catch (Exception e) {
            // Upload can still be tried; the backend will reject oversized files if the
            // limit was not loaded correctly.
            log.warn("Failed to load the maximum upload size: {}", e.getMessage());
            return DEFAULT_MAX_UPLOAD_SIZE;
        }
    }

    private String resolveDescription(File file) {
        return fileDescriptionDetector.getFileDescription(file);
    }

    /**
     * Unknown fields in the /info response are ignored, so only maxUploadSize is read; if that
     * field is absent it stays null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    record BackendInfo(Long maxUploadSize) {
    }
}

/*
 * Finds the largest allowed upload for the selected backend by reading its /info endpoint, and
 * caches the answer per backend URL. getMaxUploadSize may block on that request.
 * getKnownMaxUploadSize never blocks; it only starts a background load. Until a value is known,
 * the default applies.
 */
package net.jallenor.solutions.dms.client.service;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.backend.info.api.model.BackendInfo;

import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
@Slf4j
@RequiredArgsConstructor
public class UploadLimitService {

    /**
     * 35 × 1024 × 1024 = 36,700,160 bytes.
     */
    public static final long DEFAULT_MAX_UPLOAD_SIZE = 35 * 1024 * 1024L;

    private final RestTemplate documentStoreRestTemplate;
    private final BackendProvider backendProvider;
    private final Map<String, Long> maxUploadSizes = new ConcurrentHashMap<>();


    public long getMaxUploadSize() {
        var url = this.backendProvider.getUrl();
        if (url == null) {
            return DEFAULT_MAX_UPLOAD_SIZE;
        }

        var known = this.maxUploadSizes.get(url);
        if (known != null) {
            return known;
        }

        try {
            var info = this.documentStoreRestTemplate.getForObject("/info", BackendInfo.class);
            // A missing body, a missing value or a value of zero or less falls back to the
            // default, and that default is cached for the URL.
            var maxUploadSize = info != null && info.getMaxUploadSize() != null && info.getMaxUploadSize() > 0L
                ? info.getMaxUploadSize()
                : DEFAULT_MAX_UPLOAD_SIZE;
            this.maxUploadSizes.put(url, maxUploadSize);
            return maxUploadSize;
        } catch (Exception e) {
            log.warn("Failed to load the maximum upload size from {}: {}", url, e.getMessage());
            // Failures are not cached, so the next call tries again.
            return DEFAULT_MAX_UPLOAD_SIZE;
        }
    }


    public long getKnownMaxUploadSize() {
        var url = this.backendProvider.getUrl();
        var known = url != null ? this.maxUploadSizes.get(url) : null;
        if (known != null) {
            return known;
        }

        if (url != null) {
            CompletableFuture.runAsync(this::getMaxUploadSize);
        }

        return DEFAULT_MAX_UPLOAD_SIZE;
    }


    /**
     * Rounds to the nearest whole mebibyte: 36,700,160 gives 35, and 1.5 MiB gives 2.
     */
    public static long toMegabytes(long bytes) {
        return Math.round(bytes / (1024.0 * 1024.0));
    }
}

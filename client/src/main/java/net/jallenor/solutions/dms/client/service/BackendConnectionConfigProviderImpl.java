/*
 * Supplies the security module with connection details: the URL of the currently selected backend,
 * the client id from the document store configuration, and the build version.
 */
package net.jallenor.solutions.dms.client.service;

import java.util.function.Supplier;

import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.dms.client.config.DocumentStoreConfig;
import net.jallenor.solutions.dms.security.service.BackendConnectionConfigProvider;

import org.springframework.boot.info.BuildProperties;

@RequiredArgsConstructor
public class BackendConnectionConfigProviderImpl implements BackendConnectionConfigProvider {

    private final BuildProperties buildProperties;
    private final DocumentStoreConfig docStoreConfig;
    private final BackendProvider backendProvider;

    /**
     * Returns a method reference rather than a value, so each get() reads whichever backend is
     * current at that moment and yields null when none is selected.
     */
    public Supplier<String> getBackendUrlSupplier() {
        return backendProvider::getUrl;
    }

    @Override
    public String getClientId() {
        return docStoreConfig.getClientId();
    }

    @Override
    public String getClientVersion() {
        return buildProperties.getVersion();
    }
}

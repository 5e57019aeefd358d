/*
 * Supplies the backend URL lazily, with client id and version; by default, each getBackendUrl call
 * reads the supplier afresh.
 */
package net.jallenor.solutions.dms.security.service;

import java.util.function.Supplier;

public interface BackendConnectionConfigProvider extends BackendUrlProvider {
    Supplier<String> getBackendUrlSupplier();
    String getClientId();
    String getClientVersion();

    default String getBackendUrl() {
        return getBackendUrlSupplier().get();
    }
}

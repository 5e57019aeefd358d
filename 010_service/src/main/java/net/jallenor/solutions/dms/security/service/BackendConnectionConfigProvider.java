package net.jallenor.solutions.dms.security.service;

import java.util.function.Supplier;

public interface BackendConnectionConfigProvider {
    Supplier<String> getBackendUrlSupplier();
    String getClientId();
    String getClientVersion();
}

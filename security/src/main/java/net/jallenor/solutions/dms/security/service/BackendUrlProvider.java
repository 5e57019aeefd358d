/*
 * Supplies the backend base URL that the backend RestTemplate uses as its root.
 */
package net.jallenor.solutions.dms.security.service;

@FunctionalInterface
public interface BackendUrlProvider {

    String getBackendUrl();
}

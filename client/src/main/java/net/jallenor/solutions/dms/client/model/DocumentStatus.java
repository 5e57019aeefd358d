package net.jallenor.solutions.dms.client.model;

/**
 * The status of a document, named as the backend sends it; the i18n key is "status." + name().
 */
public enum DocumentStatus {
    open,
    inProgress,
    done
}

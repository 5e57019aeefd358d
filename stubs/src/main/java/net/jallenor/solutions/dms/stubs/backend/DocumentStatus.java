// Stand-in for the DMS backend: the status of a document. The names MUST equal the constants of the client's
// net.jallenor.solutions.dms.client.model.DocumentStatus (it maps the backend's strings with valueOf).
package net.jallenor.solutions.dms.stubs.backend;

public enum DocumentStatus {
    open,
    inProgress,
    done
}

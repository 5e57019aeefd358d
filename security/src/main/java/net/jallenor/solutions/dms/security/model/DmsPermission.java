package net.jallenor.solutions.dms.security.model;

/**
 * Permissions of a user within the client he is logged in to (token role {@code client-role-<name>}).
 */
public enum DmsPermission {
    read,
    write;

    public String getRoleName() {
        return "client-role-" + name();
    }
}

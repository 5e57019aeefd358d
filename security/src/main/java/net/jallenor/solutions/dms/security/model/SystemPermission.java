package net.jallenor.solutions.dms.security.model;

/**
 * System wide permissions of a user (token role {@code dms-<name>}).
 */
public enum SystemPermission {
    admin;

    public String getRoleName() {
        return "dms-" + name();
    }
}

package net.jallenor.solutions.dms.client.model;

/**
 * Date formats; the constant name is the i18n key of the date pattern.
 */
public enum DateTimeFormat {
    dmy,
    dmyHms
}

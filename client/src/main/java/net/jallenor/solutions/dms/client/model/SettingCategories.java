package net.jallenor.solutions.dms.client.model;

/**
 * The categories of the settings dialog; the constant name is the i18n key of the title.
 */
public enum SettingCategories {
    general,
    backend
}

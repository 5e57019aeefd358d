/*
 * Holds the application's settings object, reading it from AppPreferences under the "settings" key
 * at startup and writing it back on request. Callers change the object returned by getAppSettings,
 * then call saveSettings to persist it and fireSettingsChanged to notify listeners; the two calls
 * are independent.
 */
package net.jallenor.solutions.desktopclient.service;

import jakarta.annotation.PostConstruct;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import lombok.Getter;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.model.BasicAppSettings;

public class SettingsService<T extends BasicAppSettings> {

    public static final String PREF_KEY_SETTINGS = "settings";

    private final AppPreferences appPreferences;
    private final Class<T> settingsClazz;
    private final Supplier<T> defaultPreferencesSupplier;

    @Getter
    private final List<Consumer<T>> settingsChangedListeners = new ArrayList<>();

    @Getter
    private T appSettings;

    public SettingsService(AppPreferences appPreferences, Class<T> settingsClazz, Supplier<T> defaultPreferencesSupplier) {
        this.appPreferences = appPreferences;
        this.settingsClazz = settingsClazz;
        this.defaultPreferencesSupplier = defaultPreferencesSupplier;
    }

    @PostConstruct
    public void init() {
        loadSettings();
    }

    private void loadSettings() {
        try {
            this.appSettings = appPreferences.get(PREF_KEY_SETTINGS, settingsClazz);
        } catch (Exception e) {
            this.appSettings = defaultPreferencesSupplier.get();
        }
    }

    public void saveSettings() {
        appPreferences.put(PREF_KEY_SETTINGS, appSettings);

    }

    public void fireSettingsChanged() {
        settingsChangedListeners.forEach(l -> l.accept(appSettings));
    }
}

/*
 * Holds the application settings in memory; they are read once after construction and written back
 * to preferences only when saveSettings is called.
 */
package net.jallenor.solutions.dms.client.service;

import jakarta.annotation.PostConstruct;

import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.dms.client.config.AppConfig;
import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.model.AppSettings;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class SettingsService {
	
	public static final String PREF_KEY_SETTINGS = "settings";
	
	private final AppPreferences appPreferences;
	private final AppConfig appConfig;
	private AppSettings appSettings;
	
	@PostConstruct
	public void init() {
		loadSettings();
	}

	private void loadSettings() {
		// If reading the stored settings fails for any reason, the code uses the AppConfig
		// defaults, or an empty built AppSettings when the config has none.
		try {
			appSettings = appPreferences.get(PREF_KEY_SETTINGS, AppSettings.class);
		} catch (Exception e) {
			appSettings = appConfig.getDefaultSettings();
			if (appSettings == null) {
				appSettings = AppSettings.builder().build();
			}
		}
	}

	public void saveSettings() {
		appPreferences.put(PREF_KEY_SETTINGS, appSettings);
	}

	/**
	 * Returns the same instance that saveSettings writes, not a copy.
	 */
	public AppSettings getAppSettings() {
		return appSettings;
	}


}

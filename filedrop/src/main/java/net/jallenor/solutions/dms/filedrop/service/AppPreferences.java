/*
 * Keeps settings in the user-level java.util.prefs node for this package. Plain strings are stored
 * as they are, and other objects are stored as JSON through the injected Jackson ObjectMapper. The
 * DMS configuration lives under one key and is read back with a fallback.
 */
package net.jallenor.solutions.dms.filedrop.service;

import java.util.prefs.Preferences;

import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.dms.filedrop.model.DmsConfiguration;

import org.springframework.stereotype.Service;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.ObjectMapper;

@Service
@RequiredArgsConstructor
public class AppPreferences {

	private static final String DMS_CONFIGURATION = "dms.configuration";

	private final ObjectMapper objectMapper;
	private final Preferences prefs = Preferences.userNodeForPackage(AppPreferences.class);

	public DmsConfiguration getDmsConfiguration() {
		try {
			return get(DMS_CONFIGURATION, DmsConfiguration.class);
		} catch (Exception e) {
			// Any failure while reading or parsing the stored value, including when nothing has
			// been saved yet, gives a default with only the backend URL set.
			return DmsConfiguration.builder()
					.backendUrl("https://backend.example")
					.build();
		}
	}

	public void setDmsConfiguration(DmsConfiguration configuration) {
		put(DMS_CONFIGURATION, configuration);
	}

	public void put(String key, String value) {
		prefs.put(key, value);
	}

	public String get(String key) {
		return prefs.get(key, null);
	}

	public void remove(String key) {
		prefs.remove(key);
	}

	/**
	 * A String argument binds to the raw overload above, so this JSON path handles other objects
	 * and then hands the serialized text to it.
	 */
	public void put(String key, Object value) {
		try {
			put(key, objectMapper.writeValueAsString(value));
		} catch (JacksonException e) {
			throw new RuntimeException(e);
		}
	}

	public <T> T get(String key, Class<T> t) {
		try {
			return objectMapper.readValue(get(key), t);
		} catch (JacksonException e) {
			throw new RuntimeException(e);
		}
	}
}

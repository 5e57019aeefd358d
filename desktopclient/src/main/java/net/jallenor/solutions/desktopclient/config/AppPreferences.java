/*
 * Keeps user preferences in the java.util.prefs user node for the application class's package.
 * Values are stored either as raw strings or as objects written to JSON by the injected mapper and
 * read back into a requested class. Callers add hooks to the exposed list, and shutdown passes
 * this instance to each hook so it can store its state through the same methods.
 */
package net.jallenor.solutions.desktopclient.config;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.ObjectMapper;

@Slf4j
public class AppPreferences {

	public interface ShutdownHook {
		void onShutdown(AppPreferences preferences);
	}

	@Getter
	private final List<ShutdownHook> shutdownHooks = new ArrayList<>();
	private final ObjectMapper objectMapper;
	private final Preferences prefs;

	public AppPreferences(Class<?> applicationClass, ObjectMapper objectMapper) {

		this.objectMapper = objectMapper;
		prefs = Preferences.userNodeForPackage(applicationClass);
	}

	public void put(String key, String value) {
		prefs.put(key, value);
	}

	public String get(String key) {
		// Returns null when the key has never been stored or has been removed.
		return prefs.get(key, null);
	}

	public void remove(String key) {
		prefs.remove(key);
	}

	public void put(String key, Object value) {

		try {
			String s = objectMapper.writeValueAsString(value);
			put(key, s);
			log.debug("Store preference {} = {}", key, s);
		} catch (JacksonException e) {
			// Jackson failures are rethrown unchecked, so callers see a RuntimeException that
			// wraps the JacksonException.
			throw new RuntimeException(e);
		}
	}

	public <T> T get(String key, Class<T> t) {

		try {
			String s = get(key);
			log.debug("Load preference {} = {}", key, s);
			return objectMapper.readValue(s, t);
		} catch (JacksonException e) {
			throw new RuntimeException(e);
		}
	}

	public void shutdown() {
		// Hooks run one after another in the order they were added to the list.
		shutdownHooks.forEach(shutdownHook -> shutdownHook.onShutdown(this));
	}
}

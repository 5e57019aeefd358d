package net.jallenor.solutions.desktopclient.config;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

/**
 * This class manages the preferences, typically stored in the user's preference store (e.g., Windows Registry or equivalent on Unix/macOS).
 * It provides methods to store and retrieve preference values, as well as support for Java objects via JSON serialization.
 * It also supports shutdown hooks to handle cleanup when the application exits.
 */
@Slf4j
public class AppPreferences {

    private final Preferences prefs;
    private final ObjectMapper objectMapper;

    /**
     * List of shutdown hooks to execute during application shutdown.
     */
    @Getter
    private final List<ShutdownHook> shutdownHooks = new ArrayList<>();

    public interface ShutdownHook {
        void onShutdown(AppPreferences appPreferences);
    }

    /**
     * Constructor initializes the preferences node for the package of the given application class.
     *
     * @param applicationClass The application class whose package determines the preferences node.
     * @param objectMapper     The mapper used for JSON serialization of stored objects.
     */
    public AppPreferences(Class<?> applicationClass, ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;

        prefs = Preferences.userNodeForPackage(applicationClass);
    }

    /**
     * Stores a string value in the preferences store under the specified key.
     *
     * @param key   The key which the value is associated with.
     * @param value The string value to be stored.
     */
    public void put(String key, String value) {
        prefs.put(key, value);
    }

    /**
     * Retrieves a string value from the preferences store by its key.
     *
     * @param key The key which the value is associated with.
     * @return The string value associated with the key, or null if the key does not exist.
     */
    public String get(String key) {
        return prefs.get(key, null);
    }

    /**
     * Removes a preference key-value pair from the preferences store.
     *
     * @param key The key of the preference to be removed.
     */
    public void remove(String key) {
        prefs.remove(key);
    }

    /**
     * Stores a Java object as a JSON string in the preferences store under the specified key.
     *
     * @param key   The key which the JSON string value is associated with.
     * @param value The object to be serialized to JSON and stored.
     * @throws RuntimeException If the object cannot be serialized to JSON.
     */
    public void put(String key, Object value) {
        try {
            String s = objectMapper.writeValueAsString(value);
            put(key, s);
            log.debug("Store preference {} = {}",key, s);
        }
        catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Retrieves a Java object from the preferences store by its key and converts it from JSON to the specified type.
     *
     * @param key   The key which the JSON string value is associated with.
     * @param t     The class type to which the JSON string should be deserialized.
     * @param <T>   The type of the object to be returned.
     * @return The deserialized object of type T.
     * @throws RuntimeException If the JSON cannot be deserialized into the specified type.
     */
    public <T> T get(String key, Class<T> t) {
        try {
            String s = get(key);
            log.debug("Load preference {} = {}",key, s);
            return objectMapper.readValue(s, t);
        }
        catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Executes the shutdown hooks when the application is shutting down.
     * Each registered shutdown hook will be invoked.
     */
    public void shutdown() {
        shutdownHooks.forEach(shutdownHook -> shutdownHook.onShutdown(this));
    }

}

/*
 * Stores client settings in two places. Small values go to the java.util.prefs user node for this
 * package, either as raw strings or as JSON produced by the shared ObjectMapper. Large values are
 * written as JSON files under a directory in the user home. Other code adds ShutdownHook instances
 * to the exposed list, and shutdown() hands this instance to each hook so it can save state before
 * exit.
 */
package net.jallenor.solutions.dms.client.config;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.annotation.PostConstruct;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.dms.client.ui.osspecific.OperatingSystem;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class AppPreferences {

    /**
     * This mutable list is shared through its getter, and shutdown() runs the hooks in the order
     * they were added.
     */
    @Getter
    private final List<ShutdownHook> shutdownHooks = new ArrayList<>();

    private final ObjectMapper objectMapper;

    private final Preferences prefs = Preferences.userNodeForPackage(AppPreferences.class);

    public void put(String key, String value) {
        prefs.put(key, value);
    }

    public String get(String key) {
        // Returns null when the key has never been stored.
        return prefs.get(key, null);
    }

    public void remove(String key) {
        prefs.remove(key);
    }

    /**
     * A value whose static type is String binds to the raw overload above, so it is stored without
     * JSON quoting. Any other type is serialized to JSON first.
     */
    public void put(String key, Object value) {
        try {
            put(key, objectMapper.writeValueAsString(value));
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> T get(String key, Class<T> t) {
        try {
            return objectMapper.readValue(get(key), t);
        } catch (JsonProcessingException e) {
            // Checked JSON errors are rethrown unchecked, so callers do not have to declare them.
            throw new RuntimeException(e);
        }
    }

    public void putLarge(String key, Object value) {
        try {
            var root = getLargeRoot();
            // The directory chain is created first so that the first write succeeds, and the call
            // does nothing if the directories already exist.
            Files.createDirectories(root);
            // Each key maps to the file "key.json". Files.write replaces an existing file's
            // contents, so a later put overwrites an earlier one.
            Files.write(root.resolve(key + ".json"), objectMapper.writeValueAsBytes(value));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> T getLarge(String key, Class<T> t) {
        try {
            var valueFile = getLargeRoot().resolve(key + ".json");
            // A missing key becomes a RuntimeException with its own message, instead of the
            // NoSuchFileException that readString would raise.
            if (!valueFile.toFile().exists())
                throw new RuntimeException("Key does not exist");
            return objectMapper.readValue(Files.readString(valueFile), t);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    public void shutdown() {
        shutdownHooks.forEach(shutdownHook -> shutdownHook.onShutdown(this));
    }

    public interface ShutdownHook {

        void onShutdown(AppPreferences prefs);

    }

    private Path getLargeRoot() {
        return OperatingSystem.getUserHome()
                .resolve(".sitc-dms")
                .resolve("dms-client")
                .resolve("large-prefs");
    }

    @PostConstruct
    public void init() {
    }

}

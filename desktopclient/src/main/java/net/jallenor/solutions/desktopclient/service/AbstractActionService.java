/*
 * Keeps a lazily filled registry of named AppAction objects and binds keystrokes to them from a
 * per-OS properties file. For each property, loadKeyboardMappings derives an action name, fetches
 * or creates the action, converts the value to a KeyStroke and passes all three to the subclass's
 * applyKeyMapping.
 */
package net.jallenor.solutions.desktopclient.service;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.KeyStroke;

import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.config.OperatingSystem;
import net.jallenor.solutions.desktopclient.ui.KeyboardHelper;

@Slf4j
public abstract class AbstractActionService {

    /**
     * Matches keys with a trailing numeric suffix, so one action can list several keystrokes:
     * "copy.2" yields group "copy", and "a.b.3" yields "a.b".
     */
    private static final Pattern REGEX_MULTI_ENTRY = Pattern.compile("(.+)\\.[0-9]+");

    protected final Map<String, AppAction> actions = new HashMap<>();

    public AppAction getAction(Enum<?> action) {
        return getAction(action.toString());
    }

    public AppAction getAction(String action) {
        // Creates an action only on the first request, so each later call with the same name
        // returns the instance that keystrokes were attached to.
        return actions.computeIfAbsent(action, this::createAction);
    }

    private AppAction createAction(String action) {
        return new AppAction(action, getTitleForActionName(action));
    }

    protected abstract String getTitleForActionName(String actionName);

    protected void loadKeyboardMappings(String mappingFilename) {
        Properties properties = new Properties();
        try {
            properties.load(getClass().getResourceAsStream(mappingFilename + "-" + OperatingSystem.getOS() + ".properties"));
        } catch (IOException | NullPointerException e) {
            // A missing resource makes the stream null and load throws NullPointerException; it is
            // logged, and the loop below runs over empty properties and binds nothing.
            log.error("Failed to load keyboard-mappings");
        }

        for (String key : properties.stringPropertyNames()) {
            String actionName = getActionNamePrefix() + key;

            Matcher matcher = REGEX_MULTI_ENTRY.matcher(key);
            if (matcher.matches()) {
                actionName = getActionNamePrefix() + matcher.group(1);
            }
            String value = properties.getProperty(key);
            applyKeyMapping(actionName, value);
        }
    }

    protected String getActionNamePrefix() {
        return "action.";
    }

    private void applyKeyMapping(String actionName, String mapping) {
        AppAction action = getAction(actionName);
        KeyStroke keyStroke = KeyboardHelper.getKeyStrokeForMapping(mapping);
        this.applyKeyMapping(actionName, action, keyStroke);
    }

    protected abstract void applyKeyMapping(String actionName, AppAction action, KeyStroke keyStroke);

}

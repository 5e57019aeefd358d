/*
 * Builds one Swing action per Actions constant on first request, labels it through I18nService,
 * and caches it. At startup it attaches keyboard accelerators read from a properties file chosen
 * by operating system. The two setters record login state and the current AppView, and each change
 * recomputes which cached actions are enabled. enableGlobalActionsForNativeDialogs(false) saves
 * and disables every cached action, and a later call with true restores the saved flags.
 */
package net.jallenor.solutions.dms.client.service;

import jakarta.annotation.PostConstruct;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.KeyStroke;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.AppView;
import net.jallenor.solutions.dms.client.ui.osspecific.OperatingSystem;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class ActionService {

    private final I18nService i18n;
    
    /**
     * Lazy cache filled by getAction; only actions requested so far or named in the mapping file
     * are present, and only those are touched by updateActions.
     */
    private final Map<Actions, DmsAction> actions = new HashMap<>();
    /**
     * Enabled flags saved on the disabling call of enableGlobalActionsForNativeDialogs and read
     * back on the enabling call.
     */
    private final Map<Actions, Boolean> actionsEnabled = new HashMap<>();
    private boolean loggedIn = false;
    private AppView appView;

    @PostConstruct
    public void init() {
        initKeyboardMappings();
    }

    public DmsAction getAction(Actions action) {
        // Returns the same instance on every call for a constant, so accelerators and enabled
        // state set here reach every component using it.
        return actions.computeIfAbsent(action, this::createAction);
    }

    private DmsAction createAction(Actions action) {
        return new DmsAction(action, i18n.t(action.toString()));
    }

    private void initKeyboardMappings() {
        Properties properties = new Properties();
        try {
            properties.load(getClass().getResourceAsStream("/keyboard-mappings-" + OperatingSystem.getOS() + ".properties"));
        } catch (IOException e) {
            log.error("Failed to load keyboard-mappings");
        }
        // Each key must be an Actions constant name exactly, otherwise Actions.valueOf throws and
        // initialisation fails.
        for (String key : properties.stringPropertyNames()) {
            String value = properties.getProperty(key);
            applyKeyMapping(key, value);
        }
    }

    private void applyKeyMapping(String actionName, String mapping) {
        Action action = getAction(Actions.valueOf(actionName));
        // Rewrites platform key words into KeyStroke syntax, e.g. "cmd shift Backspace" becomes
        // "meta shift BACK_SPACE"; Backspace is replaced before Space, because "Backspace" would
        // otherwise become "BackSPACE" and no longer match.
        mapping = mapping
                .replaceAll("cmd", "meta")
                .replaceAll("option", "alt")
                .replaceAll("ctrl", "control")
                .replaceAll("[Dd]elete", "DELETE")
                .replaceAll("[Bb]ackspace", "BACK_SPACE")
                .replaceAll("[Ss]pace", "SPACE");
        // KeyStroke.getKeyStroke returns null for text it cannot parse.
        action.putValue("AcceleratorKey", KeyStroke.getKeyStroke(mapping));
        log.debug("Mapped action {} to key {} ", actionName, mapping);
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        updateActions();
    }

    public void setAppView(AppView appView) {
        this.appView = appView;
        updateActions();
    }
    
    private void updateActions() {
        // Ordinary actions are enabled only while logged in and showing the document view; the
        // lines below then override login, logout, password change and the three view switches.
        boolean documentActionsEnabled = appView == AppView.document && loggedIn;
        for (DmsAction action : actions.values()) {
            action.setEnabled(documentActionsEnabled);
        }
        // These six actions must already be in the cache; actions.get does not create them the way
        // getAction does.
        actions.get(Actions.login).setEnabled(!loggedIn);
        actions.get(Actions.logout).setEnabled(loggedIn);
        actions.get(Actions.changePassword).setEnabled(loggedIn);
        actions.get(Actions.viewDocuments).setEnabled(true);
        actions.get(Actions.viewSettings).setEnabled(true);
        actions.get(Actions.viewAdmin).setEnabled(true);
    }

    public void enableGlobalActionsForNativeDialogs(boolean enable) {
        for (Map.Entry<Actions, DmsAction> actionEntry : actions.entrySet()) {
            if (!enable) {
                actionsEnabled.put(actionEntry.getKey(), actionEntry.getValue().isEnabled());
                actionEntry.getValue().setEnabled(false);
            } else {
                // Actions without a saved flag keep their current state; two disabling calls in a
                // row would save the already-disabled states.
                actionEntry.getValue().setEnabled(actionsEnabled.getOrDefault(actionEntry.getKey(), actionEntry.getValue().isEnabled()));
            }
        }
    }

    public void consumeGlobalKeys(KeyEvent e) {
        // Only space key events are consumed; all other keys pass through.
        if (e.getKeyCode() == KeyEvent.VK_SPACE) {
            e.consume();
        }
    }
}

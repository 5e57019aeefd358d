/*
 * Builds the application-wide set of actions from the /keyboard-mappings resource after injection.
 * It overrides the base class hooks so each action's title comes from I18nService and its key
 * stroke is stored as the action's accelerator. enforceActions later binds every action that has
 * an accelerator onto a given component. enableGlobalActionsForNativeDialogs switches all actions
 * off and back on around native dialogs.
 */
package net.jallenor.solutions.desktopclient.service;

import jakarta.annotation.PostConstruct;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.ui.KeyboardHelper;

/**
 * Application-wide action service, configured by keyboard mapping properties
 */
@Slf4j
@RequiredArgsConstructor
public class ActionService extends AbstractActionService {
    private final I18nService i18n;
    /**
     * Enabled state of each action, keyed by action name. It is captured when disabling and read
     * back when enabling.
     */
    private final Map<String, Boolean> actionsEnabled = new HashMap<>();

    @PostConstruct
    public void init() {
        initKeyboardMappings();
    }


    private void initKeyboardMappings() {
        loadKeyboardMappings("/keyboard-mappings");
    }


    @Override
    protected String getTitleForActionName(String actionName) {
        return i18n.t(actionName);
    }


    @Override
    protected void applyKeyMapping(String actionName, AppAction action, KeyStroke keyStroke) {
        // Only stores the key stroke on the action. Nothing is bound here, so the key works only
        // after enforceActions registers it on a component.
        action.putValue(Action.ACCELERATOR_KEY, keyStroke);
    }


    public void enforceActions(JComponent component) {
        actions.forEach((s, action) -> {
            KeyStroke keyStroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
            if (keyStroke != null)
                KeyboardHelper.registerActionOnComponent(component, keyStroke, action);
        });
    }


    /**
     * When disabling, remember the enabled state of all actions and disable them;
     * when enabling, restore the remembered enabled states.
     * 
     * @param enable the target enabled state of all actions
     */
    public void enableGlobalActionsForNativeDialogs(boolean enable) {
        for (Map.Entry<String, AppAction> actionEntry : actions.entrySet()) {
            if (! enable) {
                actionsEnabled.put(actionEntry.getKey(), actionEntry.getValue().isEnabled());
                actionEntry.getValue().setEnabled(false);
            } else {
                // An action with no remembered state keeps whatever enabled state it has now.
                actionEntry.getValue().setEnabled(actionsEnabled.getOrDefault(actionEntry.getKey(), actionEntry.getValue().isEnabled()));
            }
        }
    }


    public void consumeGlobalKeys(KeyEvent event) {
        // Only the space key is consumed; every other key passes through unchanged.
        if (event.getKeyCode() == KeyEvent.VK_SPACE) event.consume();
    }

}

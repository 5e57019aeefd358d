/*
 * Binds table keystrokes from the table-keyboard-mappings files into a given ActionMap and
 * InputMap, using raw action names as titles. Binding runs only when loadKeyboardMappings is
 * called, and numbered keys such as "x.2" add extra keystrokes for the same action.
 */
package net.jallenor.solutions.desktopclient.service;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class TableActionService extends AbstractActionService {

    private final ActionMap actionMap;
    private final InputMap inputMap;

    public void loadKeyboardMappings() {
        super.loadKeyboardMappings("/table-keyboard-mappings");
    }

    @Override
    protected String getTitleForActionName(String actionName) {
        return actionName;
    }

    @Override
    protected void applyKeyMapping(String actionName, AppAction action, KeyStroke keyStroke) {
        actionMap.put(actionName, action);
        inputMap.put(keyStroke, actionName);
    }
}

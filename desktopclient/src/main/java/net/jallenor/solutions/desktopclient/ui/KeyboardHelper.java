package net.jallenor.solutions.desktopclient.ui;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import net.jallenor.solutions.desktopclient.service.SimpleAction;

public class KeyboardHelper {

    public static JComponent registerActionOnComponent(JComponent component, String mapping, Runnable action) {
        // The mapping is a readable key string such as "ctrl shift delete" or "esc", translated by
        // getKeyStrokeForMapping.
        return registerActionOnComponent(component , getKeyStrokeForMapping(mapping), new SimpleAction(() -> action));
    }

    /**
     * Register the given action for the given keyStroke on the given component.
     *
     * @param component the component to embed the action in.
     * @param keyStroke the key stroke triggering the action.
     * @param action the action to register on the given component.
     * @return the given component for operation chaining.
     */
    public static JComponent registerActionOnComponent(JComponent component, KeyStroke keyStroke, Action action) {
        InputMap inputMap = component.getInputMap();
        // Tables react while focus is anywhere inside them, and root panes whenever their window
        // is focused; other components use their default focused-only map.
        if(component instanceof JTable) {
            inputMap = component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }
        if(component instanceof JRootPane) {
            inputMap = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
        // The action's toString() is the binding key. SimpleAction keeps Object's form, so each
        // instance gets its own entry.
        inputMap.put(keyStroke, action.toString());
        component.getActionMap().put(action.toString(), action);
        return component;
    }

    public static KeyStroke getKeyStrokeForMapping(String mapping) {
        // Order matters: the page up/down rules must run before up/down, or "page up" would become
        // "page UP" and no longer match. Example: "cmd page down" becomes "meta PAGE_DOWN".
        // Unparseable results make KeyStroke.getKeyStroke return null.
        return KeyStroke.getKeyStroke(mapping
                .replaceAll("cmd", "meta")
                .replaceAll("option", "alt")
                .replaceAll("ctrl", "control")
                .replaceAll("[Dd]el(ete)?", "DELETE")
                .replaceAll("[Bb]ackspace", "BACK_SPACE")
                .replaceAll("[Ss]pace", "SPACE")
                .replaceAll("[Pp]age ?up", "PAGE_UP")
                .replaceAll("[Pp]age ?down", "PAGE_DOWN")
                .replaceAll("[Uu]p", "UP")
                .replaceAll("[Dd]own", "DOWN")
                .replaceAll("[Ll]eft", "LEFT")
                .replaceAll("[Rr]ight", "RIGHT")
                .replaceAll("[Ee]nter", "ENTER")
                .replaceAll("[Ee]sc(ape)?", "ESCAPE")
                .replaceAll("[Hh]ome", "HOME")
                .replaceAll("[Ee]nd", "END")
                .replaceAll("[Cc]omma", "COMMA")
                .replaceAll("[Tt]ab", "TAB")
        );
    }
}

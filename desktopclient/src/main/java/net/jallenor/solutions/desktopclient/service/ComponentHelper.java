/*
 * Gives each passed component an Escape binding that hides the window containing it, without
 * disposing it; KeyboardHelper turns the "esc" text into ESCAPE.
 */
package net.jallenor.solutions.desktopclient.service;

import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import net.jallenor.solutions.desktopclient.ui.KeyboardHelper;

public class ComponentHelper {

    public static void registerClose(JComponent... components) {
        Arrays.stream(components).forEach(component -> KeyboardHelper.registerActionOnComponent(component,"esc", () -> {
            SwingUtilities.getWindowAncestor(component).setVisible(false);
        }));
    }
}

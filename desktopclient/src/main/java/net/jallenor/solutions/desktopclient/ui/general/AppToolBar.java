/*
 * Exposes the Swing component that renders an application toolbar.
 */
package net.jallenor.solutions.desktopclient.ui.general;

import javax.swing.JComponent;

public interface AppToolBar {
    JComponent getComponent();
}

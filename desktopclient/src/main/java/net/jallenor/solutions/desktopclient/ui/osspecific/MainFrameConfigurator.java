/*
 * Declares the OS-specific main frame setup, which builds the frame UI with an app delegate and
 * reports its current bounds.
 */
package net.jallenor.solutions.desktopclient.ui.osspecific;

import java.awt.Rectangle;

import net.jallenor.solutions.desktopclient.ui.general.AppDelegate;
import net.jallenor.solutions.desktopclient.ui.general.MainFrame;

public interface MainFrameConfigurator {
    void createUI(MainFrame mainFrame, AppDelegate appDelegate);
    Rectangle getCurrentBounds (MainFrame mainFrame);
}

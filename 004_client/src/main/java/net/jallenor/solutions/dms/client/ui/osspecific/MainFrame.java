/*
 * Contract for the OS-specific main window: initialise, show and close it, and expose the frame
 * and its central panel.
 */
package net.jallenor.solutions.dms.client.ui.osspecific;

import javax.swing.JFrame;
import javax.swing.JPanel;

import net.jallenor.solutions.dms.client.ui.layout.AppLayoutBuilder;

public interface MainFrame extends AppLayoutBuilder.AppToolBarProvider {

  void initUI();

  void showMainFrame();

  void closeMainFrame();

  JFrame getFrame();

  JPanel getMainPanel();

}

package net.jallenor.solutions.desktopclient.ui.general;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Abstraction for the application's initial window of a Java desktop application.
 */
public interface MainFrame {
    void initUI();

    void showMainFrame();

    void closeMainFrame();

    JFrame getFrame();

    JPanel getMainPanel();
}

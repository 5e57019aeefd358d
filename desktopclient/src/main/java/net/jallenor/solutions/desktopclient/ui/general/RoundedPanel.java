package net.jallenor.solutions.desktopclient.ui.general;

import com.formdev.flatlaf.FlatClientProperties;

import javax.swing.JPanel;

/**
 * A panel with rounded corners, drawn by FlatLaf.
 */
public class RoundedPanel extends JPanel {

    public RoundedPanel() {
        putClientProperty(FlatClientProperties.STYLE, "arc: 16");
    }
}

/*
 * A placeholder panel sized 70 by 30 pixels and painted with the configured bar background, used
 * as the app views toolbar.
 */
package net.jallenor.solutions.dms.client.ui.osspecific.mac;

import java.awt.Dimension;

import javax.swing.JPanel;

import net.jallenor.solutions.dms.client.config.ColorConfig;

public class MacAppViewToolBarSpacer extends JPanel {

    public MacAppViewToolBarSpacer(ColorConfig colorConfig) {
        setPreferredSize(new Dimension(70, 30));
        setBackground(colorConfig.getBarBackground());
    }

}

/*
 * Plain panel in a given colour with a preferred size of 70 by 30 pixels, reserving horizontal
 * room.
 */
package net.jallenor.solutions.desktopclient.ui.osspecific.mac;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

public class MacLeftViewToolBarSpacer extends JPanel {

    public MacLeftViewToolBarSpacer(Color backgroundColor) {
        // Definiere die Breite des Spacers
        setPreferredSize(new Dimension(70, 30));
        setBackground(backgroundColor);
    }


}

/*
 * The theme-dependent colors call OperatingSystem.isDarkMode() on every call, so results follow
 * the current mode rather than a value cached at startup. The remaining colors are fixed constants
 * or are read from the installed look and feel's UIManager defaults.
 */
package net.jallenor.solutions.dms.client.config;

import java.awt.Color;

import javax.swing.UIManager;

import net.jallenor.solutions.dms.client.ui.osspecific.OperatingSystem;

import org.springframework.context.annotation.Configuration;

/**
 * Configuration class to determine all the colors used in the application.
 * This Configuration is necessary to support OS specific colors between
 * dark and light mode.
 */
@Configuration
public class ColorConfig {

    public Color getBarBackground() {
        // Delegating here keeps bars and main components the same color in both modes.
        return this.getMainComponentBackground();
    }

    public Color getMainComponentBackground() {
        // In dark mode the color is borrowed from the look and feel's table background, so it
        // depends on the look and feel that main() installed. Light mode uses a fixed near-white.
        return OperatingSystem.isDarkMode()
                ? UIManager.getColor("Table.background")
                : new Color(245, 245, 245); // Whitesmoke
    }

    public Color getSeparatorColor() {
        return OperatingSystem.isDarkMode()
                ? new Color(30, 30, 30)
                : new Color(240, 240, 240);
    }

    public Color getTableButtonBackground() {
        return Color.GRAY;
    }

    public Color getTableButtonSelectedBackground() {
        return Color.LIGHT_GRAY;
    }

    public Color getTableButtonForeground() {
        return Color.WHITE;
    }

    public Color getTableButtonSelectedForeground() {
        return Color.DARK_GRAY;
    }

    public Color getSelectionBackground() {
        return OperatingSystem.isDarkMode()
                ? Color.BLACK
                : Color.GRAY;
    }

    public Color getLabelForeground() {
        // The label foreground comes from the look and feel, so it matches the label text color
        // for the active theme.
        return UIManager.getColor("Label.foreground");
    }

    public Color getBorderColor() {
        // The border is the same dark gray in both modes.
        return new Color(53, 53, 53);
    }

    public Color getPDFRendererBackground() {
        return OperatingSystem.isDarkMode()
                ? Color.BLACK
                : Color.LIGHT_GRAY;
    }

    public Color getDropTargetForeground() {
        return OperatingSystem.isDarkMode()
                ? new Color(70, 70, 70)
                : new Color(200, 200, 200);
    }
}

/*
 * Supplies the client's colors to the shared desktop UI by overriding the ColorConfig getters.
 * Table buttons use fixed grays and white. Selection, PDF renderer and drop target colors call
 * UISystem.isDarkMode() on every call, so they follow the mode at that moment instead of one fixed
 * at startup.
 */
package net.jallenor.solutions.dms.client.config;

import java.awt.Color;

import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.ui.osspecific.UISystem;

import org.springframework.context.annotation.Configuration;

@Configuration
public class AppColorConfig extends ColorConfig {

    @Override
    public Color getTableButtonBackground() {
        return Color.GRAY;
    }

    @Override
    public Color getTableButtonSelectedBackground() {
        return Color.LIGHT_GRAY;
    }

    @Override
    public Color getTableButtonForeground() {
        return Color.WHITE;
    }

    @Override
    public Color getTableButtonSelectedForeground() {
        return Color.DARK_GRAY;
    }

    @Override
    public Color getSelectionBackground() {
        return UISystem.isDarkMode() ? Color.BLACK : Color.GRAY;
    }

    @Override
    public Color getPDFRendererBackground() {
        return UISystem.isDarkMode() ? Color.BLACK : Color.LIGHT_GRAY;
    }

    @Override
    public Color getDropTargetForeground() {
        // The mid gray with RGB 70 is used in dark mode, and the light gray with RGB 200 in light
        // mode.
        return UISystem.isDarkMode() ? new Color(70, 70, 70) : new Color(200, 200, 200);
    }
}

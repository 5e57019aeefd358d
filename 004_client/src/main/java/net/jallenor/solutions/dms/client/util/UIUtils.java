package net.jallenor.solutions.dms.client.util;

import jakarta.annotation.PostConstruct;

import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

import jiconfont.IconCode;
import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;

import lombok.AllArgsConstructor;

import net.jallenor.solutions.dms.client.config.ColorConfig;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.service.ActionService;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.osspecific.OperatingSystem;

import org.springframework.stereotype.Component;

/**
 * Utility class for UI functionalities.
 */
@Component
@AllArgsConstructor
public class UIUtils {
    
    /** Service for translation messages. */
    private final I18nService i18n;

    /** Service for accessing actions. */
    private final ActionService actionService;

    /** Service for accessing color configuration. */
    private final ColorConfig colorConfig;

    /**
     * Initialization after creation.
     */
    @PostConstruct
    public void init() {
        IconFontSwing.register(GoogleMaterialDesignIcons.getIconFont());
        IconFontSwing.register(FontAwesome.getIconFont());
    } // init

    /**
     * Gets the Menu Item for a specific menu item where the text is translated separately.
     * 
     * @param actionToExecute The action to execute.
     * @param textToShow The action key that is being translated to the text to show on the menu item.
     * @param params Parameters for the translated text.
     * @return The new menu item.
     */
    public JMenuItem getDelegateMenuItem(final Actions actionToExecute, final Actions textToShow, final Object... params) {
        JMenuItem item = new JMenuItem(actionService.getAction(actionToExecute));
        item.setText(i18n.t(textToShow.toString(), params));
        return item;
    } // getDelegateMenuItem

    /**
     * Gets the ImageIcon for the given file name from the icon resources, preferring the variant for the
     * current theme.
     * 
     * @param name The name of the file.
     * @return The created ImageIcon or null.
     */
    public ImageIcon getImageIcon(final String name) {
        int dotPos = name.lastIndexOf('.');
        String ext = "";
        String text = name;
        if (dotPos > 0) {
            ext = text.substring(dotPos);
            text = text.substring(0, dotPos);
        }
        String iconName = "/icons/" + text + "-" + (isDarkMode() ? "dark" : "light") + ext;
        URL resource = getClass().getResource(iconName);
        if (resource == null) {
            resource = getClass().getResource("/icons/" + text + ext);
        }
        return resource != null ? new ImageIcon(Toolkit.getDefaultToolkit().getImage(resource)) : null;
    } // getImageIcon

    /**
     * Tells, whether Dark Mode is active.
     * 
     * @return True, if active.
     */
    private boolean isDarkMode() {
        return OperatingSystem.isDarkMode();
    } // isDarkMode

    /**
     * Finds the JFrame containing the given component.
     * 
     * @param component The component from which the search starts.
     * @return The found JFrame or null.
     */
    public JFrame findMainFrame(final java.awt.Component component) {
        if (component instanceof JFrame) {
            return (JFrame) component;
        }
        if (component != null) {
            return findMainFrame(component.getParent());
        }
        return null;
    } // findMainFrame

    /**
     * Gets a font based icon.
     * 
     * @param iconCode The code of the icon to load.
     * @param size The icon size.
     * @return The icon.
     */
    public ImageIcon getFontIcon(final IconCode iconCode, final int size) {
        return (ImageIcon) IconFontSwing.buildIcon(iconCode, size, colorConfig.getLabelForeground());
    } // getFontIcon

} // UIUtils

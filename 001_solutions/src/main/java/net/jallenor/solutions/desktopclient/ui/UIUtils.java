package net.jallenor.solutions.desktopclient.ui;

import jakarta.annotation.PostConstruct;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

import jiconfont.IconCode;
import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;

import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.osspecific.UISystem;

/**
 * Various UI helpers
 */
@RequiredArgsConstructor
public class UIUtils {
    private final I18nService i18n;
    private final ActionService actionService;
    private final ColorConfig colorConfig;

    @PostConstruct
    public void init() {
        IconFontSwing.register(GoogleMaterialDesignIcons.getIconFont());
        IconFontSwing.register(FontAwesome.getIconFont());
    }


    public JMenuItem getDelegateMenuItem(Enum<?> actionToExecute, Enum<?> textToShow, Object... params) {
        JMenuItem item = new JMenuItem(actionService.getAction(actionToExecute));
        item.setText(i18n.t(textToShow.toString(), params));
        return item;
    }


    /**
     * Get ImageIcon for icon name from the /icons resources.
     * 
     * The icon is resolved in following order:
     * <li>name-dark.ext (dark mode) or name-light.ext (otherwise)
     * <li>name.ext
     * 
     * The file extension may be omitted.
     * 
     * @param name base icon name (also allows icon names incl. file extension)
     * @return ImageIcon for generic icon name, or null if no resource is found
     */
    public ImageIcon getImageIcon(String name) {
        int dotPos = name.lastIndexOf('.');
        String ext = "";
        if (dotPos > 0) {
            ext = name.substring(dotPos);
            name = name.substring(0, dotPos);
        }
        String iconName = "/icons/" + name + "-" + (isDarkMode() ? "dark" : "light") + ext;
        URL resource = getClass().getResource(iconName);
        if (resource == null)
            resource = getClass().getResource("/icons/" + name + ext);
        return (resource != null ? new ImageIcon(Toolkit.getDefaultToolkit().getImage(resource)) : null);
    }


    private boolean isDarkMode() {
        return UISystem.isDarkMode();
    }


    public JFrame findMainFrame(Component component) {
        if (component instanceof JFrame)
            return (JFrame) component;
        if (component != null)
            return findMainFrame(component.getParent());
        return null;
    }


    public ImageIcon getFontIcon(IconCode iconCode, int size) {
        return getFontIcon(iconCode, size, colorConfig.getLabelForeground());
    }


    public ImageIcon getFontIcon(IconCode iconCode, int size, Color color) {
        return (ImageIcon) IconFontSwing.buildIcon(iconCode, size, color);
    }


}

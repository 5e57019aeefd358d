package net.jallenor.solutions.desktopclient.ui;

import jakarta.annotation.PostConstruct;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import jiconfont.IconCode;
import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;

import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.osspecific.UISystem;

@RequiredArgsConstructor
public class UIUtils {

    private final I18nService i18n;

    private final ActionService actionService;

    private final ColorConfig colorConfig;

    @PostConstruct
    public void init() {
        // Both icon fonts must be registered before getFontIcon builds icons from them.
        IconFontSwing.register(GoogleMaterialDesignIcons.getIconFont());
        IconFontSwing.register(FontAwesome.getIconFont());
    }

    /**
     * Get a {@link JMenuItem} that delegates to an {@link Action} registered within the {@link ActionService},
     * but with its text/title set to the {@code textToShow}, including internationalization.
     *
     * @param actionToExecute the identifier of the action to execute.
     * @param textToShow the text to show for the resulting {@link JMenuItem}.
     * @param params the parameters pushed to the message placeholder.
     * @return the delegating menu item.
     */
    public JMenuItem getDelegateMenuItem(Enum<?> actionToExecute, Enum<?> textToShow, Object... params) {
        // The item takes its behaviour from the registered action, and the text is then replaced
        // so the action's own name is not shown.
        JMenuItem item = new JMenuItem(actionService.getAction(actionToExecute));
        item.setText(i18n.t(textToShow.toString(), params));
        return item;
    }

    public ImageIcon getImageIcon(String name){
        // Only a dot after the first character splits off an extension. Example: "save.png" in
        // dark mode tries "/icons/save-dark.png", then "/icons/save.png". The result is null if
        // neither exists.
        int dotPos = name.lastIndexOf('.');
        String ext = "";
        if(dotPos > 0) {
            ext = name.substring(dotPos);
            name = name.substring(0, dotPos);
        }

        String iconName = "/icons/" + name + "-" +(isDarkMode() ? "dark" : "light") + ext;
        URL resource = getClass().getResource(iconName);
        if(resource == null) {
            resource = getClass().getResource("/icons/" + name + ext);
        }
        return resource != null ? new ImageIcon(Toolkit.getDefaultToolkit().getImage(resource)) : null;
    }

    private boolean isDarkMode() {
        return UISystem.isDarkMode();
    }

    /**
     * Find the nearest {@link JFrame} by walking up the parents of the given {@link Component}.
     *
     * @param component the {@link Component} to find parent from.
     * @return the nearest {@link JFrame}, or {@code null} if there is none.
     */
    public JFrame findMainFrame(Component component) {
        // Walks up through getParent; returns null for a null component or when no JFrame is
        // found.
        if(component instanceof JFrame) {
            return (JFrame) component;
        }
        if(component != null) {
            return findMainFrame(component.getParent());
        }
        return null;
    }

    public ImageIcon getFontIcon(IconCode iconCode, int size) {
        // Defaults the colour to the configured label foreground.
        return getFontIcon(iconCode, size, colorConfig.getLabelForeground());
    }

    public ImageIcon getFontIcon(IconCode iconCode, int size, Color color) {
        // The cast relies on buildIcon producing an ImageIcon.
        return (ImageIcon) IconFontSwing.buildIcon(iconCode, size, color);
    }

    public static void configureDialogToBeClosedByEsc(JDialog dialog){
        Action escapeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
            }
        };
        // Bound on the root pane for the focused window so Esc works whichever child has focus.
        // Hiding keeps the dialog reusable.
        dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        dialog.getRootPane().getActionMap().put("escape", escapeAction);
    }

}

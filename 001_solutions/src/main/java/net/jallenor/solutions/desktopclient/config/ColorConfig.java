package net.jallenor.solutions.desktopclient.config;

import java.awt.Color;

import javax.annotation.PostConstruct;
import javax.swing.UIManager;

import net.jallenor.solutions.desktopclient.ui.osspecific.UISystem;

/**
 * Configuration class responsible for defining application colors based on the current OS look and feel.
 * Provides color values for various components such as background, tables, borders, and icons.
 * Intended to be used across the application to maintain consistent theming.
 */
public class ColorConfig {

    /**
     * Initializes global UI color settings via {@link javax.swing.UIManager}, overriding
     * defaults with application-specific values (e.g., panel and tree background colors).
     */
    @PostConstruct
    public void init() {
        UIManager.put("Panel.background", getMainComponentBackground());
        UIManager.put("Tree.background", getMainComponentBackground());
    }

    /**
     * @return the color for de-emphasized labels.
     */
    public Color getShyLabelForeground() {
        return UISystem.isDarkMode() ? getLabelForeground().darker().darker() : new Color(160, 160, 160);
    }

    /**
     * @return the color used to mark currently focused UI components.
     */
    public Color getFocusMarker() {
        return getTableSelectionBackground();
    }

    /**
     * @return the background color for the top bar / info bar components.
     */
    public Color getBarBackground() {
        return this.getMainComponentBackground();
    }

    /**
     * @return the general background color for main application areas.
     */
    public Color getMainComponentBackground() {
        return UISystem.isDarkMode() ? new Color(40, 40, 40) : new Color(245, 245, 245);
    }

    /**
     * @return the color for separator lines between UI elements.
     */
    public Color getSeparatorColor() {
        return UISystem.isDarkMode() ? new Color(30, 30, 30) : new Color(240, 240, 240);
    }

    /**
     * @return the font color used in default table cells.
     */
    public Color getTableForeground() {
        return UISystem.isDarkMode() ? UIManager.getColor("Table.foreground") : new Color(100, 100, 100);
    }

    /**
     * @return the default background color of tables.
     */
    public Color getTableBackground() {
        return UISystem.isDarkMode() ? new Color(40, 40, 40) : new Color(245, 245, 245);
    }

    /**
     * @return the alternate background color for alternating table rows.
     */
    public Color getTableAlternateBackground() {
        return UISystem.isDarkMode() ? getTableBackground().brighter() : new Color(230, 230, 230);
    }

    /**
     * @return the font color for selected table cells.
     */
    public Color getTableSelectionForeground() {
        return UIManager.getColor("Table.selectionForeground");
    }

    /**
     * @return the primary color used for accents and highlights.
     */
    public Color getPrimaryColor() {
        return new Color(15, 130, 250);
    }

    /**
     * @return the background color for selected table cells.
     */
    public Color getTableSelectionBackground() {
        return UIManager.getColor("Table.selectionBackground");
    }

    /**
     * @return the background color for non-focused (lead selection not active) table selection.
     */
    public Color getTableSelectionNoFocusBackground() {
        return UISystem.isDarkMode() ? this.getShyLabelForeground() : Color.lightGray;
    }

    /**
     * @return the border color for cells adjacent to a lead selection.
     */
    public Color getTableLeadSelectionBorderColor() {
        return getTableSelectionBackground().brighter();
    }

    /**
     * @return the background color for marked table cells.
     */
    public Color getTableMarkBackground() {
        return UISystem.isDarkMode() ? getTableMarkSelectedBackground().darker().darker() : getTableMarkSelectedBackground().darker();
    }

    /**
     * @return the alternate background color for marked alternating table rows.
     */
    public Color getTableMarkAlternateBackground() {
        return getTableMarkBackground().brighter();
    }

    /**
     * @return the background color for marked and selected table cells.
     */
    public Color getTableMarkSelectedBackground() {
        return getTableSelectionBackground().brighter();
    }

    /**
     * @return the font color for marked table cells.
     */
    public Color getTableMarkForeground() {
        return getTableSelectionForeground();
    }

    /**
     * @return the font color for normal labels.
     */
    public Color getLabelForeground() {
        return UISystem.isDarkMode() ? UIManager.getColor("Label.foreground") : new Color(100, 100, 100);
    }

    /**
     * @return the color for general UI borders.
     */
    public Color getBorderColor() {
        return new Color(66, 66, 66);
    }

    /**
     * @return the default color for toolbar icons.
     */
    public Color getToolBarIconColor() {
        return new Color(119, 119, 112);
    }

    /**
     * @return the background color for toolbar parts (e.g., sections or groups).
     */
    public Color getToolBarPartBackground() {
        return getSeparatorColor();
    }

    /**
     * @return the background color for toolbar buttons when hovered.
     */
    public Color getToolBarButtonHoverBackground() {
        return Color.DARK_GRAY;
    }

}

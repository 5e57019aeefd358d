/*
 * Supplies the client's colour palette. Many getters pick their value from whether UISystem
 * reports dark mode at the moment of the call, and nothing is cached, so a mode change shows up in
 * later calls. Several colours are derived from others or taken from UIManager look-and-feel keys,
 * such as the table selection colours, so they follow the installed look and feel. init writes the
 * main background into UIManager for panels and trees once the bean has been built.
 */
package net.jallenor.solutions.desktopclient.config;

import jakarta.annotation.PostConstruct;

import java.awt.Color;

import javax.swing.UIManager;

import net.jallenor.solutions.desktopclient.ui.osspecific.UISystem;

public class ColorConfig {

	/**
	 * The change affects components whose UI delegates install defaults after this runs;
	 * components created earlier keep the background they already read.
	 */
	@PostConstruct
	public void init() {

		UIManager.put("Panel.background", this.getMainComponentBackground());
		UIManager.put("Tree.background", this.getMainComponentBackground());
	}

	public Color getShyLabelForeground() {
		// Each darker() multiplies every channel by 0.7, so in dark mode a label foreground of
		// (200, 200, 200) becomes (140, 140, 140) and then (98, 98, 98).
		return UISystem.isDarkMode() ? getLabelForeground().darker().darker() : new Color(160, 160, 160);
	}

	public Color getFocusMarker() {
		return getTableSelectionBackground();
	}

	public Color getBarBackground() {
		return getMainComponentBackground();
	}

	public Color getMainComponentBackground() {
		return UISystem.isDarkMode() ? new Color(40, 40, 40) : new Color(245, 245, 245);
	}

	public Color getSeparatorColor() {
		return UISystem.isDarkMode() ? new Color(30, 30, 30) : new Color(240, 240, 240);
	}

	public Color getTableForeground() {
		return UISystem.isDarkMode() ? UIManager.getColor("Table.foreground") : new Color(100, 100, 100);
	}

	public Color getTableBackground() {
		return UISystem.isDarkMode() ? new Color(40, 40, 40) : new Color(245, 245, 245);
	}

	public Color getTableAlternateBackground() {
		// brighter() divides each channel by 0.7, so the dark table background (40, 40, 40)
		// becomes (57, 57, 57) for alternate rows.
		return UISystem.isDarkMode() ? getTableBackground().brighter() : new Color(230, 230, 230);
	}

	public Color getTableSelectionForeground() {
		return UIManager.getColor("Table.selectionForeground");
	}

	public Color getPrimaryColor() {
		return new Color(15, 130, 250);
	}

	public Color getTableSelectionBackground() {
		return UIManager.getColor("Table.selectionBackground");
	}

	public Color getTableSelectionNoFocusBackground() {
		// In dark mode this reuses the twice-darkened label foreground.
		return UISystem.isDarkMode() ? getShyLabelForeground() : Color.lightGray;
	}

	public Color getTableLeadSelectionBorderColor() {
		return getTableSelectionBackground().brighter();
	}

	public Color getTableMarkBackground() {
		// The chain starts from the look and feel's selection background, brightens it once, and
		// then darkens it twice in dark mode or once in light mode. As a result, marked rows sit
		// slightly darker than marked selected rows.
		return UISystem.isDarkMode() ? getTableMarkSelectedBackground().darker().darker()
				: getTableMarkSelectedBackground().darker();
	}

	public Color getTableMarkAlternateBackground() {
		return getTableMarkBackground().brighter();
	}

	public Color getTableMarkSelectedBackground() {
		return getTableSelectionBackground().brighter();
	}

	public Color getTableMarkForeground() {
		return getTableSelectionForeground();
	}

	public Color getLabelForeground() {
		return UISystem.isDarkMode() ? UIManager.getColor("Label.foreground") : new Color(100, 100, 100);
	}

	public Color getBorderColor() {
		return new Color(66, 66, 66);
	}

	public Color getToolBarIconColor() {
		return new Color(119, 119, 112);
	}

	public Color getToolBarPartBackground() {
		return getSeparatorColor();
	}

	public Color getToolBarButtonHoverBackground() {
		return Color.DARK_GRAY;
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
		return UISystem.isDarkMode() ? Color.BLACK : Color.GRAY;
	}

	public Color getPDFRendererBackground() {
		return UISystem.isDarkMode() ? Color.BLACK : Color.LIGHT_GRAY;
	}

	public Color getDropTargetForeground() {
		return UISystem.isDarkMode() ? new Color(70, 70, 70) : new Color(200, 200, 200);
	}
}

/*
 * Supplies a popup menu for a model row, given the selected model rows.
 */
package net.jallenor.solutions.desktopclient.ui.general.xtable;

import javax.swing.JPopupMenu;

public interface TablePopupProvider {
	public JPopupMenu getPopupMenuFor(int modelRowIndex, int[] selectedModelRows);
}

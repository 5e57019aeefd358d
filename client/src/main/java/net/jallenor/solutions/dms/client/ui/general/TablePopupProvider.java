/*
 * Supplies the context menu for a table, given the clicked column and the selected row indices.
 */
package net.jallenor.solutions.dms.client.ui.general;

import javax.swing.JPopupMenu;

public interface TablePopupProvider {
    JPopupMenu getPopupMenuFor(int column, int[] rows);
}

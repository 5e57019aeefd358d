/*
 * Callback that receives the indices of the rows currently selected in a table.
 */
package net.jallenor.solutions.dms.client.ui.general;

public interface TableRowSelectionListener {
    void onSelectRow(int[] rows);
}

/*
 * Lombok data holder for a table's column widths, column order and sort keys. Each sort key pairs
 * a column index with a SortOrder.
 */
package net.jallenor.solutions.desktopclient.ui.general.xtable;

import javax.swing.SortOrder;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TableColumnModel {
    private int[] columnWidths;
    private int[] columnOrder;
    private SortKey[] sortKeys;

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class SortKey {
        private int column;
        private SortOrder sortOrder;
    }
}

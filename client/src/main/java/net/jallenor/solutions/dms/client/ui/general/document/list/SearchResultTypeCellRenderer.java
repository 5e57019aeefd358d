/*
 * Renders a search result type cell as translated text, looked up under "searchResultType." plus
 * the value's toString(), and uses the same text as the cell's tooltip.
 */
package net.jallenor.solutions.dms.client.ui.general.document.list;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import net.jallenor.solutions.desktopclient.service.I18nService;

public class SearchResultTypeCellRenderer extends DefaultTableCellRenderer {

    private final I18nService i18n;

    public SearchResultTypeCellRenderer(I18nService i18n) {
        this.i18n = i18n;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // A null cell value throws NullPointerException here, because toString() is called on it.
        String status = i18n.t("searchResultType." + value.toString());
        setToolTipText(status);
        // Passing the translated string rather than the raw value makes the label show the
        // localized text.
        return super.getTableCellRendererComponent(table, status, isSelected, hasFocus, row, column);
    }
}

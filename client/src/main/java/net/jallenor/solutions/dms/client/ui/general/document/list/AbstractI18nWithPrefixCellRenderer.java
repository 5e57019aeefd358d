/*
 * Renders a table cell by building an i18n key from a fixed prefix plus the value's text,
 * translating it, and showing the result as both the cell text and its tooltip. Subclasses only
 * choose the prefix.
 */
package net.jallenor.solutions.dms.client.ui.general.document.list;

import java.awt.Component;

import javax.swing.JTable;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.general.xtable.DefaultTableCellRendererWithArcs;

public abstract class AbstractI18nWithPrefixCellRenderer extends DefaultTableCellRendererWithArcs {
    private final I18nService i18n;
    private final String prefix;

    public AbstractI18nWithPrefixCellRenderer(I18nService i18n, String prefix){
        this.i18n = i18n;
        this.prefix = prefix;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Expects a non-null value, since toString is called on it. For prefix "documentType." and
        // a value printing as "PDF", the key is "documentType.PDF".
        String status = i18n.t(prefix + value.toString());
        setToolTipText(status);
        return super.getTableCellRendererComponent(table, status, isSelected, hasFocus, row, column);
    }
}

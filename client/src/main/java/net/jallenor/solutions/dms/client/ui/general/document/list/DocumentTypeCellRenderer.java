/*
 * Shows document types by translating keys of the form "documentType." followed by the type value.
 */
package net.jallenor.solutions.dms.client.ui.general.document.list;

import net.jallenor.solutions.desktopclient.service.I18nService;

public class DocumentTypeCellRenderer extends AbstractI18nWithPrefixCellRenderer {
    public DocumentTypeCellRenderer(I18nService i18n) {
        super(i18n, "documentType.");
    }
}

/*
 * Table used by the attributes panel, built through the shared DMSTable constructor with the flag
 * false.
 */
package net.jallenor.solutions.dms.client.ui.general.document.view;

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.DMSTable;

public class DocumentAttributesTable extends DMSTable {

    public DocumentAttributesTable(I18nService i18n, AppPreferences appPreferences) {
        super(i18n, appPreferences, false);
    }
}

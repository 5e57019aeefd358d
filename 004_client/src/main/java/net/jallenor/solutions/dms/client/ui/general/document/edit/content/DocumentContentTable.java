/*
 * Table for a document's analyzed words. It adds nothing to DMSTable and only passes the
 * localization service and preferences to its constructor.
 */
package net.jallenor.solutions.dms.client.ui.general.document.edit.content;

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.DMSTable;

public class DocumentContentTable extends DMSTable {
    public DocumentContentTable(I18nService i18nService, AppPreferences preferences) {
        super(i18nService, preferences);
    }
}

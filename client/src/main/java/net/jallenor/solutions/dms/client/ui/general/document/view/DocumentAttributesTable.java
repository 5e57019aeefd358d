/*
 * A document attribute table that adds nothing to XTable of its own: its constructor only passes
 * the four services on to the base class, so all rendering and column settings come from XTable
 * and the model set on it.
 */
package net.jallenor.solutions.dms.client.ui.general.document.view;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.desktopclient.ui.general.xtable.XTable;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.DocumentAttribute;

public class DocumentAttributesTable extends XTable<DocumentAttribute> {

    public DocumentAttributesTable(I18nService i18n, AppPreferences appPreferences,
            ColorConfig colorConfig, SettingsService<AppSettings> settingsService) {
        super(i18n, appPreferences, colorConfig, settingsService);
    }
    
}

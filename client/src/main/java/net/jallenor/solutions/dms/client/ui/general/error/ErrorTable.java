/*
 * A table for AppError rows that registers renderers by column class. Instant cells are drawn as
 * day-month-year with time, and LocalizedText cells are drawn through i18n. These renderers apply
 * because ErrorTableModel reports those classes for its first two columns.
 */
package net.jallenor.solutions.dms.client.ui.general.error;

import java.time.Instant;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.desktopclient.ui.general.xtable.XTable;
import net.jallenor.solutions.dms.client.model.AppError;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.DateTimeFormat;
import net.jallenor.solutions.dms.client.model.LocalizedText;
import net.jallenor.solutions.dms.client.ui.general.DateTimeCellrenderer;
import net.jallenor.solutions.dms.client.ui.general.LocalizedStringTableCellRenderer;

public class ErrorTable extends XTable<AppError> {

    public ErrorTable(I18nService i18n, AppPreferences appPreferences, ColorConfig colorConfig,
            SettingsService<AppSettings> settingsService) {
        super(i18n, appPreferences, colorConfig, settingsService);
        // The renderer is used for any column whose model reports Instant, which is the timestamp
        // column in ErrorTableModel.
        setDefaultRenderer(Instant.class, new DateTimeCellrenderer(i18n, DateTimeFormat.dmyHms));
        // Message cells hold LocalizedText, so this renderer does the translation.
        setDefaultRenderer(LocalizedText.class, new LocalizedStringTableCellRenderer(i18n));
    }
    
}

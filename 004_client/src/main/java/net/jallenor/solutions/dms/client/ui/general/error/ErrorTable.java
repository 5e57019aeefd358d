/*
 * Sets up the error table so that cells whose column class is Instant are drawn with the
 * day-month-year-time format, and LocalizedText cells are drawn through the translation service.
 */
package net.jallenor.solutions.dms.client.ui.general.error;

import java.time.Instant;

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.model.DateTimeFormat;
import net.jallenor.solutions.dms.client.model.LocalizedText;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.DMSTable;
import net.jallenor.solutions.dms.client.ui.general.DateTimeCellrenderer;
import net.jallenor.solutions.dms.client.ui.general.LocalizedStringTableCellRenderer;

public class ErrorTable extends DMSTable {

    public ErrorTable(I18nService i18n, AppPreferences appPreferences) {
        super(i18n, appPreferences);
        // Swing picks these renderers by the class the model reports for each column, so they
        // apply only where getColumnClass returns these types.
        setDefaultRenderer(Instant.class, new DateTimeCellrenderer(i18n, DateTimeFormat.dmyHms));
        setDefaultRenderer(LocalizedText.class, new LocalizedStringTableCellRenderer(i18n));
    }
}

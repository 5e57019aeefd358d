/*
 * Renders Instant, OffsetDateTime and LocalDate cells as text using a date pattern looked up
 * through the i18n service, and shows null or any other value unchanged.
 */
package net.jallenor.solutions.dms.client.ui.general;

import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import javax.swing.table.DefaultTableCellRenderer;

import net.jallenor.solutions.dms.client.model.DateTimeFormat;
import net.jallenor.solutions.dms.client.service.I18nService;

public class DateTimeCellrenderer extends DefaultTableCellRenderer {
    private final DateTimeFormatter formatter;
    public DateTimeCellrenderer(I18nService i18n, DateTimeFormat format) {
        // The pattern text is the translation of the format's name, and the system zone is
        // attached because an Instant carries no zone of its own to format with.
        this.formatter = DateTimeFormatter.ofPattern(i18n.t(format.toString())).withZone(ZoneId.systemDefault());
    }

    @Override
    protected void setValue(Object value) {
        switch (value) {
            case Instant instant -> super.setValue(formatter.format(instant));
            case OffsetDateTime offsetDateTime -> super.setValue(formatter.format(offsetDateTime));
            case LocalDate date -> super.setValue(formatter.format(date));
            case null, default -> super.setValue(value);
        }
    }
}

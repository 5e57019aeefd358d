/*
 * Formats date and time values in table cells with a pattern looked up through I18nService, and
 * passes any other value through unchanged.
 */
package net.jallenor.solutions.dms.client.ui.general;

import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.general.xtable.DefaultTableCellRendererWithArcs;
import net.jallenor.solutions.dms.client.model.DateTimeFormat;

public class DateTimeCellrenderer extends DefaultTableCellRendererWithArcs {


    private final DateTimeFormatter formatter;


    public DateTimeCellrenderer(I18nService i18n, DateTimeFormat format) {
        // The pattern comes from the translation for the format's name. The system zone lets an
        // Instant be formatted and converts an OffsetDateTime to local time.
        this.formatter = DateTimeFormatter.ofPattern(i18n.t(format.toString())).withZone(ZoneId.systemDefault());
    }


    @Override
    protected void setValue(Object value) {
        switch (value) {
            case Instant instant -> super.setValue(this.formatter.format(instant));
            case OffsetDateTime offsetDateTime -> super.setValue(this.formatter.format(offsetDateTime));
            // The pattern must then hold date fields only; a time-of-day field makes formatting
            // throw.
            case LocalDate date -> super.setValue(this.formatter.format(date));
            case null,default -> super.setValue(value);
        }
    }

}

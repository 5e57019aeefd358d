/*
 * Renders Swing table cells holding Instant, OffsetDateTime or LocalDate values as text through
 * one formatter built from a localized pattern, and passes any other value to the default renderer
 * unchanged.
 */
package net.jallenor.solutions.dms.client.ui.general;

import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import javax.swing.table.DefaultTableCellRenderer;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.dms.client.model.DateTimeFormat;

public class DateTimeCellrenderer extends DefaultTableCellRenderer {

  private final DateTimeFormatter formatter;

  public DateTimeCellrenderer(I18nService i18n, DateTimeFormat dateTimeFormat) {
    // The pattern text is looked up by the format constant's name, and the system zone lets a
    // zone-less Instant be formatted and shifts an OffsetDateTime into local time.
    formatter = DateTimeFormatter.ofPattern(i18n.t(dateTimeFormat.toString())).withZone(ZoneId.systemDefault());
  }

  @Override
  protected void setValue(Object value) {

    switch (value) {
      case Instant instant -> {
        super.setValue(formatter.format(instant));
      }
      case OffsetDateTime offsetDateTime -> {
        super.setValue(formatter.format(offsetDateTime));
      }
      case LocalDate localDateTime -> {
        // LocalDate has no time of day, so this only succeeds when the pattern uses date fields
        // alone.
        super.setValue(formatter.format(localDateTime));
      }
      // catch-all
      // case null is needed, to have the catch-all pattern match, without jumping into a NullPointerException
      case null, default -> {
        super.setValue(value);
      }
    };
  }
}

/*
 * Renders date and time cell values as text, using a pattern given at construction and formatted
 * in the system default zone.
 */
package net.jallenor.solutions.desktopclient.ui.general.xtable;

import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import javax.swing.table.DefaultTableCellRenderer;

public class DateTimeCellrenderer extends DefaultTableCellRenderer {
	private final DateTimeFormatter formatter;
	
	public DateTimeCellrenderer(String format) {
		// The zone lets an Instant, which carries no zone of its own, be formatted. An invalid
		// pattern throws IllegalArgumentException here.
		this.formatter = DateTimeFormatter.ofPattern(format)
				  		 		   		  .withZone(ZoneId.systemDefault());
	}
	
	@Override
	protected void setValue(Object value) {
		switch(value) {
		case Instant instant -> super.setValue(formatter.format(instant));
        case OffsetDateTime offsetDateTime -> super.setValue(formatter.format(offsetDateTime));
        case LocalDate date -> super.setValue(formatter.format(date));
        // Null and values of any other type fall back to the default text rendering.
        case null, default -> super.setValue(value);
		}
	}

}

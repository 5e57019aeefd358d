/*
 * Holds a table's column widths, column order and sort keys in Lombok-generated beans with
 * builders, so the layout can be serialized and restored.
 */
package net.jallenor.solutions.desktopclient.ui.general.xtable;

import javax.swing.SortOrder;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Represents the column model of a JTable suitable for serialization
 * 
 *
 */
@Builder
@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class TableColumnModel {

	/**
	 * Mirrors javax.swing.RowSorter.SortKey but adds a no-arg constructor and setters, which that
	 * Swing class lacks.
	 */
	@Getter
	@Setter
	@EqualsAndHashCode
	@ToString
	@AllArgsConstructor
	@NoArgsConstructor
	@Builder
	public static class SortKey {
		private int column;
		private SortOrder sortOrder;

	}

	private int[] columnWidths;
	private int[] columnOrder;
	private SortKey[] sortKeys;

}

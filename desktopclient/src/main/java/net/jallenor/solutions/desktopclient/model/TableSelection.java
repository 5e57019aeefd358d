/*
 * Holds two lists of row identifiers, selected and marked, each starting empty even when built
 * through the builder.
 */
package net.jallenor.solutions.desktopclient.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class TableSelection {

	public enum SelectionType {
		SELECTED, MARKED;
	}

	@Builder.Default
	private List<Object> selectedRowIds = new ArrayList<>();
	@Builder.Default
	private List<Object> markedRowIds = new ArrayList<>();

	/**
	 * Returns the live field list, not a copy, so callers' changes alter this selection; any type
	 * other than SELECTED, including null, yields the marked list.
	 */
	@JsonIgnore
	public List<Object> getRowIds(SelectionType selectionType) {
		return selectionType == SelectionType.SELECTED ? selectedRowIds : markedRowIds;
	}
}

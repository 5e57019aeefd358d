/*
 * Base Swing table model that keeps its rows in a list, translates column titles through
 * I18nService, and maps between model row indices and the row IDs each row supplies. Subclasses
 * provide the table ID, a default column layout and the title keys.
 */
package net.jallenor.solutions.desktopclient.ui.general.xtable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import lombok.Getter;

import net.jallenor.solutions.desktopclient.model.TableRowIdProvider;
import net.jallenor.solutions.desktopclient.service.I18nService;

@Getter
public abstract class AbstractXTableModel<T extends TableRowIdProvider> extends AbstractTableModel {

	private final I18nService i18n;
	protected final List<T> rows = new ArrayList<>();
	
	public AbstractXTableModel(I18nService i18n) {
		this.i18n = i18n;
	}
	
	public abstract String getTableId();
	
	public abstract TableColumnModel getDefaultTableColumnModel();
	
	public abstract List<String> getColumnTitles();
	
	@Override
	public String getColumnName(int column) {
		// The column index selects from getColumnTitles(), so it must be below that list's size or
		// get throws IndexOutOfBoundsException.
		return i18n.t(getColumnTitles().get(column));
	}

	/**
     * Konventionsgetter: „Gib mir pro Modell-Zeile eine stabile, hashbare ID.“
     */
    public Object getRowIdForModelRowIndex(int modelRowIndex) {
        T row = rows.get(modelRowIndex);
        return row.getRowId();
    }
    
    @Override
	public int getRowCount() {
		return rows.size();
	}

	/**
	 * Scans the rows in order, comparing row IDs with equals. It returns -1 when no row matches,
	 * as it does for an empty list.
	 */
	public int getModelRowIndexForRowId(Object rowId) {
    	return rows.stream()
    			   .filter(row -> row.getRowId().equals(rowId))
    			   .findFirst()
    			   .map(rows::indexOf)
    			   .orElse(-1);
    }

}

/*
 * Base for table models whose column headers are message keys: subclasses supply the keys, a table
 * id and a default column layout, and getColumnName turns each key into localized header text.
 */
package net.jallenor.solutions.dms.client.ui.general;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import lombok.Getter;

import net.jallenor.solutions.dms.client.model.TableColumnModel;
import net.jallenor.solutions.dms.client.service.I18nService;

@Getter
public abstract class AbstractDmsTableModel extends AbstractTableModel {

	private final I18nService i18n;


	public AbstractDmsTableModel(I18nService i18n) {
		this.i18n = i18n;
	}


	public abstract String getTableId();

	public abstract TableColumnModel getDefaultTableColumnModel();

	public abstract List<String> getColumnTitles();


	@Override
	public String getColumnName(int column) {
		return i18n.t(getColumnTitles().get(column));
	}
}

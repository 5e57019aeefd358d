/*
 * Wraps a Swing table with single-row selection, optional automatic row sorting and a column
 * layout that is saved between runs. Selection changes and double clicks are turned from view rows
 * into model rows before the registered listeners get them, and popup triggers ask the popup
 * provider for a menu. When a model of the dms table model type is set, column widths and sort
 * keys are read from preferences under a key built from the model's table id, falling back to the
 * model's defaults. The shutdown hook registered in the constructor writes the current layout back
 * under the same key.
 */
package net.jallenor.solutions.dms.client.ui.general;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.model.TableColumnModel;
import net.jallenor.solutions.dms.client.service.I18nService;

@Slf4j
public class DMSTable extends JTable {
	private static final String TABLE = "table";
	@Getter
	private final I18nService i18n;
	private final AppPreferences appPreferences;
	@Getter
	private final List<TableRowSelectionListener> listSelectionListeners = new ArrayList<>();
	@Getter
	private final List<ClickListener> clickListeners = new ArrayList<>();
	@Setter()
	private TablePopupProvider tablePopupProvider;

	public DMSTable(I18nService i18n, AppPreferences appPreferences) {
		this(i18n, appPreferences, true);
	}

	public DMSTable(I18nService i18n, AppPreferences appPreferences, boolean withRowSorter) {
		this.i18n = i18n;
		this.appPreferences = appPreferences;
		setAutoCreateRowSorter(withRowSorter);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getSelectionModel().addListSelectionListener(this::onSelect);
		setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Which mouse event carries the popup trigger differs by platform, so both pressed
				// and released are checked.
				if (e.isPopupTrigger()) {
					onPopupTriggered(e);
					// Returning here stops a popup press from also counting as part of a double
					// click.
					return;
				}
				if (e.getClickCount() == 2) {
					onDoubleClick();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					onPopupTriggered(e);
				}
			}
		});
		// column layout is persisted when the application shuts down
		appPreferences.getShutdownHooks().add(this::onShutdown);
	}

	private void onDoubleClick() {
		int[] selectedModelRows = getSelectedModelRowIndices();
		clickListeners.forEach(listener -> listener.onDoubleClick(selectedModelRows));
	}

	private void onSelect(ListSelectionEvent listSelectionEvent) {
		// Events sent while the user is still dragging the selection are skipped, so listeners get
		// one call per finished change.
		if (!listSelectionEvent.getValueIsAdjusting()) {
			int[] selectedModelRows = getSelectedModelRowIndices();
			listSelectionListeners.forEach(listener -> listener.onSelectRow(selectedModelRows));
		}
	}

	public int[] getSelectedModelRowIndices() {
		// Each selected view row is converted separately; an empty selection gives an empty array.
		return getSelectedRows() != null ? Arrays.stream(getSelectedRows()).map(this::getModelRowIndex).toArray() : null;
	}

	public int getSelectedModelRowIndex() {
		int rowIndex = getSelectedRow();
		// With nothing selected the -1 from getSelectedRow passes straight through as -1.
		return getModelRowIndex(rowIndex);
	}

	/**
	 * With a sorter active, view row 0 can map to model row 5 when the data is sorted; without a
	 * sorter the index is returned as is, and any negative index becomes -1.
	 */
	public int getModelRowIndex(int rowIndex) {
		return rowIndex > -1 ? (getRowSorter() != null ? getRowSorter().convertRowIndexToModel(rowIndex) : rowIndex) : -1;
	}

	public int getTableRowIndex(int modeLRowIndex) {
		return modeLRowIndex > -1 ? (getRowSorter() != null ? getRowSorter().convertRowIndexToView(modeLRowIndex) : modeLRowIndex) : -1;
	}

	@Override
	public void setModel(TableModel dataModel) {
		super.setModel(dataModel);
		// Only this model type carries a table id, so other models keep Swing's default layout.
		if (dataModel instanceof AbstractDmsTableModel dmsTableModel) {
			loadProperties(dmsTableModel);
		}
	}

	protected void loadProperties(AbstractDmsTableModel dmsTableModel) {
		TableColumnModel dropTableColumnModel;
		// Any exception while reading the stored layout falls back to the model's default layout.
		try {
			dropTableColumnModel = appPreferences.get(getPreferencesKey(dmsTableModel.getTableId()), TableColumnModel.class);
		} catch (Exception e) {
			dropTableColumnModel = dmsTableModel.getDefaultTableColumnModel();
		}
		applyColumnWidths(dropTableColumnModel);
		applyRowSorter(dropTableColumnModel);
	}

	protected void applyRowSorter(TableColumnModel tableColumnModel) {
		// Sort keys apply only to a TableRowSorter, so a table built with withRowSorter false
		// ignores stored sorting; null keys clear any sorting.
		if (getRowSorter() instanceof TableRowSorter<?> rowSorter) {
			rowSorter.setSortKeys(tableColumnModel.getSortKeys() != null ?
					Arrays.stream(tableColumnModel.getSortKeys())
							.map(sortKey -> new RowSorter.SortKey(sortKey.getColumn(), sortKey.getSortOrder()))
							.toList() :
					new ArrayList<>());
			rowSorter.sort();
		}
	}

	protected void applyColumnWidths(TableColumnModel dropTableColumnModel) {
		int i = 0;
		// Stored widths are matched to columns by position; widths beyond the column count are
		// skipped, and columns without a stored width keep theirs.
		for (int cw : dropTableColumnModel.getColumnWidths()) {
			if (i < getColumnModel().getColumnCount()) {
				getColumnModel().getColumn(i++).setPreferredWidth(cw);
			}
		}
	}

	public void storeProperties() {
		if (getModel() instanceof AbstractDmsTableModel dmsTableModel) {
			TableColumnModel tableColumnModel = captureTableColumnModel();
			appPreferences.put(getPreferencesKey(dmsTableModel.getTableId()), tableColumnModel);
		}
	}

	/**
	 * Captures the current widths rather than the preferred ones, in view column order, and an
	 * empty sort key array when there is no sorter.
	 */
	protected TableColumnModel captureTableColumnModel() {
		return TableColumnModel.builder()
				.columnWidths(Collections.list(getColumnModel().getColumns()).stream().mapToInt(TableColumn::getWidth).toArray())
				.sortKeys(getRowSorter() != null ?
						getRowSorter().getSortKeys().stream().map(sortKey -> TableColumnModel.SortKey.builder()
								.column(sortKey.getColumn())
								.sortOrder(sortKey.getSortOrder())
								.build())
								.toArray(TableColumnModel.SortKey[]::new) :
						new TableColumnModel.SortKey[0])
				.build();
	}

	protected String getPreferencesKey(String tableId) {
		// A table id of docs gives the key table.docs, used for both loading and storing.
		return TABLE + "." + tableId;
	}

	private void onShutdown(AppPreferences appPreferences) {
		storeProperties();
	}

	private void onPopupTriggered(MouseEvent e) {
		int rowIndex = rowAtPoint(e.getPoint());
		// The row under the pointer can differ from the selection; it is -1 when the pointer is
		// below the last row.
		int popupMenuActionModelRowIndex = rowIndex > -1 ? getModelRowIndex(rowIndex) : -1;
		JPopupMenu popupMenu = tablePopupProvider != null ? tablePopupProvider.getPopupMenuFor(popupMenuActionModelRowIndex, getSelectedModelRowIndices()) : null;
		// No menu is shown when the provider is unset or returns null.
		if (popupMenu != null) {
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/**
	 * Listeners receive model row indices, already converted from view rows.
	 */
	public static interface ClickListener {
		void onDoubleClick(int[] selectedRows);
	}
}

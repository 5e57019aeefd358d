/*
 * A JTable for rows that carry ids, adding a saved column layout, row marks, selection caching and
 * custom coloring. Column widths, order and sort keys are read from AppPreferences when an
 * AbstractXTableModel is set, and written back by a shutdown hook registered in the constructor.
 * Marks and cached selections are held as row ids rather than row positions. View row indices pass
 * through the row sorter before they reach selection, double-click or popup callbacks, so those
 * callbacks get model row indices. Key actions for paging and marking are routed through
 * TableActionService, and colors come from ColorConfig, with alternate row shading switched by an
 * app setting.
 */
package net.jallenor.solutions.desktopclient.ui.general.xtable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.model.BasicAppSettings;
import net.jallenor.solutions.desktopclient.model.TableRowIdProvider;
import net.jallenor.solutions.desktopclient.model.TableSelection;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.desktopclient.service.TableActionService;

/**
 * T is the row type of the AbstractXTableModel this table expects; getTableModel casts the model
 * to that type unchecked, so every method that touches the table model assumes such a model has
 * been set.
 */
@Slf4j
public class XTable<T extends TableRowIdProvider> extends JTable {
	private static final String TABLE = "table";
	
	@Getter
	private final I18nService i18n;
	private final AppPreferences appPreferences;
	private final ColorConfig colorConfig;
	private final SettingsService<? extends BasicAppSettings> settingsService;
	/**
	 * Callers register callbacks by adding to these lists; selection and click callbacks receive
	 * model row indices, and mark callbacks receive (addedRowId, removedRowId), with one of the
	 * two null.
	 */
	@Getter
	private final List<Consumer<int[]>> listSelectionListeners = new ArrayList<>();
	@Getter
	private final List<Consumer<int[]>> clickListeners = new ArrayList<>();
	@Getter
	private final List<BiConsumer<Object, Object>> markSelectionListeners = new ArrayList<>();
	/**
	 * Row ids of marked rows; an id stays here until it is toggled off or clearTableState runs,
	 * even if its row leaves the model.
	 */
	private final List<Object> markers = new ArrayList<>();
	/**
	 * Row ids captured by cacheSelection and read back by restoreSelection.
	 */
	private final List<Object> cachedSelection = new ArrayList<>();
	private final TableActionService tableActionService;
	@Setter
	private TablePopupProvider tablePopupProvider;
	/**
	 * Corner arc and side inset of the filler rows drawn in paintComponent below the last real
	 * row.
	 */
	private final int rowArc = 15;
	private final int rowPadding = 10;

	public XTable(I18nService i18n, AppPreferences appPreferences, ColorConfig colorConfig,
			SettingsService<? extends BasicAppSettings> settingsService) {
		// Tables built this way always get an automatic row sorter.
		this(i18n, appPreferences, colorConfig, settingsService, true);
	}
	
	public XTable(I18nService i18n, AppPreferences appPreferences, ColorConfig colorConfig,
			SettingsService<? extends BasicAppSettings> settingsService, boolean withRowSorter) {
		this.i18n = i18n;
		this.appPreferences = appPreferences;
		this.colorConfig = colorConfig;
		this.settingsService = settingsService;
		tableActionService = new TableActionService(getActionMap(), getInputMap());
		setBackground(colorConfig.getTableBackground());
		setAutoCreateRowSorter(withRowSorter);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Selection changes are reported through onSelect, which turns view indices into model
		// indices before calling listeners.
		getSelectionModel().addListSelectionListener(this::onSelect);
		setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		setFillsViewportHeight(true);
		setDefaultRenderer(Object.class, new DefaultTableCellRendererWithArcs());
		
		addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Popup triggers are checked on both press and release, because platforms differ
                // in which mouse event is the popup trigger.
                if (e.isPopupTrigger()) {
                    onPopupTriggered(e);
                } else if(e.getClickCount() == 2) {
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

        getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    onHeaderPopupTriggered(e);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    onHeaderPopupTriggered(e);
                }
            }
        });
        
        configureActions();
        
        // The column layout is saved on shutdown through this hook; the hook's AppPreferences
        // argument is ignored and the field is used instead.
        appPreferences.getShutdownHooks().add(this::onShutdown);
	}
	
	/**
	 * Binds this table's handlers to the named actions of the service; which keys invoke them is
	 * set by loadKeyboardMappings.
	 */
	private void configureActions() {
		tableActionService.loadKeyboardMappings();
		tableActionService.getAction(TableActions.markSelected).setActionListener(e -> createMarkForSelection());
		tableActionService.getAction(TableActions.pageDown).setActionListener(e -> onPageDown());
		tableActionService.getAction(TableActions.pageUp).setActionListener(e -> onPageUp());
		tableActionService.getAction(TableActions.home).setActionListener(e -> onHome());
		tableActionService.getAction(TableActions.end).setActionListener(e -> onEnd());
	}
	
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		// The cast below requires the renderer to return a JComponent, since borders and colors
		// are set on it.
		var component = super.prepareRenderer(renderer, row, column);
		var hasMarker = hasMarker(row);
		var isLeadSelection = getSelectionModel().getLeadSelectionIndex() == row;

		configureRendererComponent(row, column, (JComponent) component, isCellSelected(row, column), isFocusOwner(), hasMarker,
				isLeadSelection);

		return component;
	}
	
	/**
	 * Chooses colors per cell. An unselected row gets the normal or alternate background, or the
	 * mark colors if marked. A selected row gets the selection colors, or the marked-selected
	 * background. The lead row of a focused table also gets an outline.
	 */
	protected void configureRendererComponent(int row, int column, JComponent component, boolean isSelected, boolean hasFocus,
			boolean hasMarker, boolean isLeadSelection) {
		component.setBorder(BorderFactory.createEmptyBorder()); // reset border on multiple calls of method
		
		if (!isSelected) {
			component.setForeground(colorConfig.getTableForeground());
			
			if (!hasMarker) {
				// Example with shading on: row 3 gets the alternate background and row 4 the
				// normal one. Marked rows alternate between two mark colors whatever the setting
				// is.
				component.setBackground(row % 2 != 0 && isShowAlternateBackground()
						? colorConfig.getTableAlternateBackground()
						: colorConfig.getTableBackground());
			} else {
				component.setForeground(colorConfig.getTableMarkForeground());
				component.setBackground(row % 2 == 0
						? colorConfig.getTableMarkBackground()
						: colorConfig.getTableMarkAlternateBackground());
			}
		} else {
			if (isLeadSelection && hasFocus) { 
				final var color = colorConfig.getTableLeadSelectionBorderColor();
				// The outline is split across cells: top and bottom on every cell, the left edge
				// only on column 0 and the right edge only on the last column, so the row shows as
				// one box.
				final var border = column == 0
						? BorderFactory.createMatteBorder(1, 1, 1, 0, color)
						: column == getColumnCount() - 1
							? BorderFactory.createMatteBorder(1, 0, 1, 1, color)
							: BorderFactory.createMatteBorder(1, 0, 1, 0, color);
				
				component.setBorder(border);
			}
			
			component.setForeground(colorConfig.getTableSelectionForeground());
			
			if (!hasMarker) {
				component.setBackground(hasFocus
						? colorConfig.getTableSelectionBackground()
						: colorConfig.getTableSelectionNoFocusBackground());
			} else {
				component.setBackground(colorConfig.getTableMarkSelectedBackground());
			}
		}
	}

	private void onDoubleClick() {
		final var selectedModelRows = getSelectedModelRowIndices();
		
		clickListeners.forEach(cl -> cl.accept(selectedModelRows));
	}
	
	private void onSelect(ListSelectionEvent listSelectionEvent) {
		// Events sent while a selection is still being adjusted are skipped, so listeners are
		// called once, when the selection settles.
		if (!listSelectionEvent.getValueIsAdjusting()) {
			final var selectedModelRows = getSelectedModelRowIndices();
			
			listSelectionListeners.forEach(ls -> ls.accept(selectedModelRows));
		}
	}

	public int[] getSelectedModelRowIndices() {
		return getSelectedRows() != null
				? Arrays.stream(getSelectedRows()).map(this::getModelRowIndex).toArray() : null;
	}

	public int getSelectedModelRowIndex() {
		final var rowIndex = getSelectedRow();
		
		return getModelRowIndex(rowIndex);
	}

	public int getModelRowIndex(int rowIndex) {
		// -1 (no row) passes through unchanged. Without a sorter, view and model indices are the
		// same. With a descending sort over 3 rows, view row 0 maps to model row 2.
		return rowIndex > -1
				? getRowSorter() != null ? getRowSorter().convertRowIndexToModel(rowIndex) : rowIndex
				: -1;
	}
	
	public int getTableRowIndex(int modelRowIndex) {
		return modelRowIndex > -1
				? getRowSorter() != null ? getRowSorter().convertRowIndexToView(modelRowIndex) : modelRowIndex
				: -1;
	}

	@Override
	public void setModel(TableModel dataModel) {
		super.setModel(dataModel);
		
		// Only models of the xtable kind have a table id and a default column layout, so any other
		// model keeps JTable's own columns.
		if (dataModel instanceof AbstractXTableModel<?>) {
			loadProperties(getTableModel());
		}
	}

	protected void loadProperties(AbstractXTableModel<T> tableModel) {
		TableColumnModel tableColumnModel;
		
		try {
			// Any failure while reading the stored layout, not only a missing entry, falls back to
			// the model's default layout.
			tableColumnModel = appPreferences.get(getPreferencesKey(tableModel.getTableId()), TableColumnModel.class);
		} catch (Exception e) {
			tableColumnModel = tableModel.getDefaultTableColumnModel();
		}

		// Sort keys are applied after super.setModel, so they reach the sorter JTable created for
		// the new model. Without a TableRowSorter they are ignored.
		createColumns(tableColumnModel);
		applyRowSorter(tableColumnModel);
	}
	
	protected void applyRowSorter(TableColumnModel tableColumnModel) {
		if (getRowSorter() instanceof TableRowSorter<?> rowSorter) {
			rowSorter.setSortKeys(tableColumnModel.getSortKeys() != null
					? Arrays.stream(tableColumnModel.getSortKeys())
							.map(key -> new RowSorter.SortKey(key.getColumn(), key.getSortOrder()))
							.toList()
					: new ArrayList<RowSorter.SortKey>());
			rowSorter.sort();
		}
	}
	
	protected void createColumns(TableColumnModel tableColumnModel) {
		final var columnModel = new DefaultTableColumnModel();
		final var tableModel = getTableModel();

		for (int i = 0; i < tableColumnModel.getColumnWidths().length; i++) {
			// Widths set the column count; the order array maps each view position to a model
			// column and falls back to the position itself. Example: widths [80,120,60] with order
			// [2,0,1] shows model column 2 first at 80px, then column 0 at 120px, then column 1 at
			// 60px.
			final var modelIndex = tableColumnModel.getColumnOrder() != null && i < tableColumnModel.getColumnOrder().length
					? tableColumnModel.getColumnOrder()[i] : i;
			final var width = tableColumnModel.getColumnWidths()[i];

			columnModel.addColumn(createColumn(modelIndex, tableModel.getColumnName(modelIndex), width));
		}

		setColumnModel(columnModel);
	}

	public void storeProperties() {
		final var tableColumnModel = captureTableColumnModel();

		appPreferences.put(getPreferencesKey(getTableModel().getTableId()), tableColumnModel);
	}

	protected TableColumnModel captureTableColumnModel() {
		final var currentColumnList = getCurrentColumnList();

		// Captures widths and model indices in current view order, matching what createColumns
		// reads back; hidden columns are simply absent. Sort key columns are kept as the sorter
		// reports them.
		return TableColumnModel.builder()
				.columnWidths(currentColumnList.stream().mapToInt(TableColumn::getWidth).toArray())
				.columnOrder(currentColumnList.stream().mapToInt(TableColumn::getModelIndex).toArray())
				.sortKeys(getRowSorter() != null
						? getRowSorter().getSortKeys().stream()
							.map(key -> TableColumnModel.SortKey.builder()
									.column(key.getColumn())
									.sortOrder(key.getSortOrder())
									.build())
							.toArray(TableColumnModel.SortKey[]::new)
						: new TableColumnModel.SortKey[0])
				.build();
	}

	protected String getPreferencesKey(String tableId) {
		return TABLE + "." + tableId;
	}

	private void onShutdown(AppPreferences appPreferences) {
		storeProperties();
	}
	
	private void onPopupTriggered(MouseEvent e) {
		int rowIndex = rowAtPoint(e.getPoint());
		
		// Right-clicking a row outside the selection selects that row alone first. Right-clicking
		// inside the selection keeps the selection, so the menu can act on every selected row.
		if (!isRowSelected(rowIndex)) {
			selectRow(rowIndex, false);
		}
		
		// A click below the last row gives -1 here; the provider may return null, in which case no
		// menu is shown.
		final var popupMenuActionModelRowIndex = rowIndex > -1 ? getModelRowIndex(rowIndex) : -1;
		final var popupMenu = tablePopupProvider != null
				? tablePopupProvider.getPopupMenuFor(popupMenuActionModelRowIndex, getSelectedModelRowIndices())
				: null;
		
		if (popupMenu != null) {
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	
	private void onHeaderPopupTriggered(MouseEvent e) {
		final var tableModel = getTableModel();
		final var popupMenu = new JPopupMenu();
		final var columns = getCurrentColumnList();

		// Lists one checkbox per model column, ticked when that column is currently in the column
		// model; toggling a checkbox shows or hides the column at once.
		for (int i = 0; i < tableModel.getColumnCount(); i++) {
			final var modelIndex = i;
			final var columnMenu = new JCheckBoxMenuItem(tableModel.getColumnName(modelIndex));

			columnMenu.setState(columns.stream()
					.anyMatch(c -> c.getModelIndex() == modelIndex));
			columnMenu.addActionListener(l -> setColumnVisible(modelIndex, columnMenu.getState()));
			popupMenu.add(columnMenu);
		}

		popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	public void setColumnVisible(int modelIndex, boolean state) {
		if (state) {
			// add to the end of the column model, no index based add
			if (getCurrentColumnList().stream()
					.noneMatch(c -> c.getModelIndex() == modelIndex)) {
				final var tableModel = getTableModel();
				// A shown column gets the width from the model's default layout, indexed by model
				// column, not the width it had before it was hidden.
				final var width = tableModel.getDefaultTableColumnModel().getColumnWidths()[modelIndex];

				columnModel.addColumn(createColumn(modelIndex, tableModel.getColumnName(modelIndex), width));
			}
		} else {
			getCurrentColumnList().stream()
					.filter(c -> c.getModelIndex() == modelIndex)
					.findAny()
					.ifPresent(this::removeColumn);
		}
	}

	private static TableColumn createColumn(int modelIndex, String title, int width) {
		final var column = new TableColumn(modelIndex);
		
		column.setPreferredWidth(width);
		column.setHeaderValue(title);
		
		return column;
	}

	private ArrayList<TableColumn> getCurrentColumnList() {
		return Collections.list(getColumnModel().getColumns());
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		if (isShowAlternateBackground()) {
			// fills the free space below the last row with alternating rounded rows
			var rows = getModel().getRowCount();
			var modelHeight = rows * getRowHeight();
			var currentRow = rows;
			
			// Example: 5 rows of height 20 in a 200px-high table fill y=100 to 180 with rows
			// counted 5 to 9, so rows 5, 7 and 9 get the alternate color, keeping the same parity
			// as the renderer.
			while (modelHeight < getHeight()) {
				g.setColor(currentRow % 2 == 0 ? colorConfig.getTableBackground() : colorConfig.getTableAlternateBackground());
				g.fillRoundRect(rowPadding, modelHeight, getWidth() - (rowPadding * 2), getRowHeight(), rowArc, rowArc);
				modelHeight += getRowHeight();
				currentRow++;
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	protected AbstractXTableModel<T> getTableModel() {
		return (AbstractXTableModel<T>) getModel();
	}
	
	public void setTableModel(AbstractXTableModel<T> tableModel) {
		setModel(tableModel);
	}
	
	private boolean isShowAlternateBackground() {
		// A missing (null) setting counts as off.
		return Boolean.TRUE.equals(settingsService.getAppSettings().getGeneral().getShowAlternateTableColor());
	}

	private boolean hasMarker(int tableRowIndex) {
		// Marks are looked up by row id, so a mark follows its row through sorting and reloads of
		// the model.
		final var rowId = getTableModel().getRowIdForModelRowIndex(getModelRowIndex(tableRowIndex));
		
		return markers.contains(rowId);
	}
	
	public void dumpModel() {
		log.info("Selection: {}", Arrays.stream(getSelectedModelRowIndices()).mapToObj(getTableModel()::getRowIdForModelRowIndex).toList());
		log.info("Marks: {}", markers);
	}
	
	public void createMarkForSelection() {
		final var selectedTableRowIndices = getSelectedRows();
		
		// Marking toggles only when exactly one row is selected; with none selected nothing
		// happens.
		if (selectedTableRowIndices != null
				&& selectedTableRowIndices.length == 1) {
			final var selectedTableRowIndex = selectedTableRowIndices[0];
			final var rowId = getTableModel().getRowIdForModelRowIndex(getModelRowIndex(selectedTableRowIndex));
			
			if (hasMarker(selectedTableRowIndex)) {
				markers.remove(rowId);
				fireMarkerChanged(null, rowId);
			} else {
				markers.add(rowId);
				fireMarkerChanged(rowId, null);
			}
			
			final var modelRowIndex = getModelRowIndex(selectedTableRowIndex);

			// Firing a row update makes the table repaint that row in its new mark colors.
			getTableModel().fireTableRowsUpdated(modelRowIndex, modelRowIndex);
		}
	}
	
	private void fireMarkerChanged(Object rowIdAdded, Object rowIdRemoved) {
		markSelectionListeners.forEach(ml -> ml.accept(rowIdAdded, rowIdRemoved));
	}
	
	public void cacheSelection() {
		cachedSelection.clear();
		// Selection is stored as row ids, so restoreSelection can find the same rows after the
		// data or its order has changed.
		cachedSelection.addAll(Arrays.stream(getSelectedRows())
				.map(this::getModelRowIndex)
				.mapToObj(getTableModel()::getRowIdForModelRowIndex)
				.toList());
	}

	public void restoreSelection() {
		clearSelection();
		
		cachedSelection.forEach(rowId -> {
			final var modelRowIndex = getTableModel().getModelRowIndexForRowId(rowId);
			
			// Ids whose rows are gone (-1) are skipped, so only rows still present are selected
			// again.
			if (modelRowIndex > -1) {
				final var tableRowIndex = getTableRowIndex(modelRowIndex);
				
				getSelectionModel().addSelectionInterval(tableRowIndex, tableRowIndex);
			}
		});
	}	
	
	public void clearTableState() {
		clearSelection();
		cachedSelection.clear();
		markers.clear();
		// Signals a full data change so every row repaints without mark or selection colors.
		getTableModel().fireTableDataChanged();
	}
	
	public void selectRow(int row, boolean scrollToRow) {
	    // A row past the end is clamped to the last row, so paging past the end lands there.
	    if (row >= getRowCount()) {
	    	row = getRowCount() - 1;
	    }
	    
	    getSelectionModel().setSelectionInterval(row, row);

	    if (scrollToRow) {
	    	final var rect = getCellRect(row, 0, true);
	    
	    	scrollRectToVisible(rect);
	    }
	}
	
	public TableSelection getSelection() {
		return TableSelection.builder()
				.markedRowIds(new ArrayList<>(markers))
				.selectedRowIds(Arrays.stream(getSelectedModelRowIndices())
						.mapToObj(getTableModel()::getRowIdForModelRowIndex)
						.toList())
				.build();
	}

	private void onPageDown() {
		final var rect = getVisibleRect();
		int firstVisibleRow = rowAtPoint(rect.getLocation());
	    int row = getRowCount() - 1;
	    
	    // Moves the rectangle so its top edge sits on the last visible pixel line, which lets
	    // rowAtPoint find the bottom visible row.
	    rect.translate(0, rect.height - 1);
	    
	    int lastVisibleRow = rowAtPoint(rect.getLocation());
	    
	    // If either probe finds no row, for example when the rows end above the viewport bottom,
	    // the default target (the last row here, the first for page up) is kept. Example: visible
	    // rows 10 to 29 give a step of 19, so lead 15 moves to row 34, clamped to the last row.
	    if (firstVisibleRow != -1 && lastVisibleRow != -1) {
	    	int visibleRows = lastVisibleRow - firstVisibleRow;
	    	
	    	row = getSelectionModel().getLeadSelectionIndex() + visibleRows;

	    	if (row >= getRowCount()) {
	    		row = getRowCount() -1;
	    	}
	    }
	    
	    selectRow(row, true);
	}

	private void onPageUp() {
		final var rect = getVisibleRect();
		int firstVisibleRow = rowAtPoint(rect.getLocation());
	    int row = 0;
	    
	    rect.translate(0, rect.height - 1);
	    
	    int lastVisibleRow = rowAtPoint(rect.getLocation());
	    
	    // Mirrors onPageDown, stepping the lead row up by the visible span and clamping at row 0.
	    if (firstVisibleRow != -1 && lastVisibleRow != -1) {
	    	int visibleRows = lastVisibleRow - firstVisibleRow;
	    	
	    	row = getSelectionModel().getLeadSelectionIndex() - visibleRows;

	    	if (row < 0) {
	    		row = 0;
	    	}
	    }
	    
	    selectRow(row, true);
	}

	private void onHome() {
		// Home and End do nothing on an empty table, so selectRow is never given a row below 0
		// from here.
		if (getRowCount() > 0) {
			selectRow(0, true);
		}
	}

	private void onEnd() {
		if (getRowCount() > 0) {
			selectRow(getRowCount() - 1, true);
		}
	}

}

/*
 * Builds XTable instances over a three-row model to test two things. Key strokes bound in the
 * table's input map must move the selection and mark rows by id. Column order and sort keys
 * written by storeProperties must come back in a new table with the same table id. createTable is
 * the shared factory, and its tableId is the key that links stored state to the new table.
 */
package net.jallenor.solutions.desktopclient.ui.general.xtable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

import net.jallenor.solutions.desktopclient.TestApp;
import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.model.BasicAppSettings;
import net.jallenor.solutions.desktopclient.model.TableRowIdProvider;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = TestApp.class)
class XTableTest {

    /**
     * The row id is the id column, so marked rows are reported as "a", "b" or "c".
     */
    record Row(String id, String name) implements TableRowIdProvider {
        @Override
        public Object getRowId() {
            return id;
        }
    }

    @Autowired
    private I18nService i18n;
    @Autowired
    private AppPreferences appPreferences;
    @Autowired
    private ColorConfig colorConfig;
    @Autowired
    private SettingsService<BasicAppSettings> settingsService;

    @Test
    void keysOfTheMappingFileMoveTheSelectionAndMarkRows() {
        XTable<Row> table = createTable("keysTable");

        // END selects the last row (index 2, id "c"), and SPACE marks the selected row, so the
        // marked ids are exactly ["c"].
        press(table, "END");
        press(table, "SPACE");

        assertEquals(2, table.getSelectedRow());
        assertEquals(List.of("c"), table.getSelection().getMarkedRowIds());
    }

    @Test
    void columnOrderAndSortingStoredPerTableComeBack() {
        XTable<Row> table = createTable("columnsTable");
        // Moving column 0 to position 1 puts model column 1 ("name") first in the view; the first
        // toggle sorts model column 1 ascending.
        table.moveColumn(0, 1);
        table.getRowSorter().toggleSortOrder(1);
        table.storeProperties();

        XTable<Row> restored = createTable("columnsTable");

        // View column 0 now shows model column 1, as stored before.
        assertEquals(1, restored.getColumnModel().getColumn(0).getModelIndex());
        assertEquals(List.of(new RowSorter.SortKey(1, SortOrder.ASCENDING)), restored.getRowSorter().getSortKeys());
    }

    private XTable<Row> createTable(String tableId) {
        XTable<Row> table = new XTable<>(i18n, appPreferences, colorConfig, settingsService);
        AbstractXTableModel<Row> model = new AbstractXTableModel<>(i18n) {
            @Override
            public String getTableId() {
                return tableId;
            }

            @Override
            public TableColumnModel getDefaultTableColumnModel() {
                // Two widths, one for each of the two columns the model reports.
                return TableColumnModel.builder().columnWidths(new int[] {50, 100}).build();
            }

            @Override
            public List<String> getColumnTitles() {
                return List.of("id", "name");
            }

            @Override
            public int getColumnCount() {
                return 2;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                Row row = rows.get(rowIndex);
                return columnIndex == 0 ? row.id() : row.name();
            }
        };
        model.getRows().addAll(List.of(new Row("a", "x"), new Row("b", "z"), new Row("c", "y")));
        table.setTableModel(model);
        return table;
    }

    private static void press(XTable<Row> table, String key) {
        // Looks up the action the input map binds to the key and runs it directly, with no real
        // key event.
        Object actionName = table.getInputMap().get(KeyStroke.getKeyStroke(key));
        table.getActionMap().get(actionName).actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, key));
    }
}

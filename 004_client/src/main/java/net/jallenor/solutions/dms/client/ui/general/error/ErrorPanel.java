/*
 * Shows the application errors in a scrollable table whose model is supplied from outside.
 * createUI must have run before setModel, selectRow or storeProperties, since they use the table
 * it builds.
 */
package net.jallenor.solutions.dms.client.ui.general.error;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.service.I18nService;

import org.springframework.stereotype.Component;

/**
 * Panel showing the application errors in a table.
 */
@Component
@RequiredArgsConstructor
public class ErrorPanel extends JPanel {

    private final I18nService i18n;
    private final AppPreferences appPreferences;
    private ErrorTable table;


    @PostConstruct
    public void createUI() {
        setLayout(new BorderLayout());
        table = new ErrorTable(i18n, appPreferences);
        table.getListSelectionListeners().add(this::onSelect);
        // Resizing a column gives width to, or takes it from, the columns to its right so the
        // total width is kept.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

        var scrollPane = new JScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        add(scrollPane, BorderLayout.CENTER);
    }

    private void onSelect(int[] indices) {

    }

    public void setModel(ErrorTableModel errorTableModel) {
        table.setModel(errorTableModel);
        // Column reordering is switched off each time a model is installed.
        table.getTableHeader().setReorderingAllowed(false);
    }

    public void selectRow(Integer index) {
        // an index just past the end selects the last row
        if (index == table.getRowCount()) {
            index--;
        }
        // With 5 rows, index 5 becomes 4 and selects the last row, while index 7 selects nothing.
        if (index < table.getRowCount()) {
            table.getSelectionModel().setSelectionInterval(index, index);
        }
    }

    public void storeProperties() {
        table.storeProperties();
    }
}

/*
 * Spring-managed panel that shows users in a scrollable table with a "+" button beneath it. The
 * table is only built in createUI, which runs after injection, so setModel and the select methods
 * depend on that step having run. Row selections are passed on to the registered
 * TableRowSelectionListeners, and the button runs the optional onAdd callback.
 */
package net.jallenor.solutions.dms.client.ui.general.admin;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.TableRowSelectionListener;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class UserTablePanel extends JPanel {

    private final I18nService i18n;
    private final AppPreferences appPreferences;
    private UserTable table;
    @Getter
    private final List<TableRowSelectionListener> selectionListeners = new ArrayList<>();
    @Setter
    private Runnable onAdd;

    @PostConstruct
    public void createUI() {

        setLayout(new BorderLayout());

        table = new UserTable(i18n, appPreferences);

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        add(scrollPane, BorderLayout.CENTER);

        // Registers onSelect with the table's selection callbacks so that the selected rows can be
        // fanned out to the panel's own listeners.
        table.getListSelectionListeners().add(this::onSelect);

        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        JButton cmdAdd = new JButton("+");
        cmdAdd.addActionListener(e -> onAddUser());
        btnPanel.add(cmdAdd);

        add(btnPanel, BorderLayout.SOUTH);
    }

    private void onSelect(int[] rows) {
        selectionListeners.forEach(l -> l.onSelectRow(rows));
    }

    public void setModel(UserTableModel userTableModel) {
        table.setModel(userTableModel);
    }

    public void selectRow(int row) {

        // Clamps indexes past the end to the last row, so row 7 in a 5-row table selects row 4.
        // Negative indexes are passed on unchanged.
        if(row >= table.getRowCount()) {
            row = table.getRowCount() -1;
        }

        table.getSelectionModel().setSelectionInterval(row, row);
    }

    public void selectModelRow(int modelRow) {

        // Maps the model index through the table's sorting to its displayed position, so the same
        // user is selected even when the view is sorted.
        int row = table.convertRowIndexToView(modelRow);

        if(row >= table.getRowCount()) {
            row = table.getRowCount() -1;
        }

        table.getSelectionModel().setSelectionInterval(row, row);
    }

    private void onAddUser() {
        // Without a callback the "+" button does nothing.
        if(onAdd != null) {
            onAdd.run();
        }
    }
}

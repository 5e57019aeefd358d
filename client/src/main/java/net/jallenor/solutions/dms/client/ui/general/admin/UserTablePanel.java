/*
 * Spring-managed panel that wraps a UserTable in a scroll pane, with an add button below it. After
 * construction, createUI builds the table and wires it up. Selection changes go to every
 * registered TableRowSelectionListener, and the add button runs onAdd if it is set. Keyboard
 * bindings move focus between the table, the add button and a right-hand component supplied
 * through setRightComponent.
 */
package net.jallenor.solutions.dms.client.ui.general.admin;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.service.ComponentHelper;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.desktopclient.ui.KeyboardHelper;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.ui.general.TableRowSelectionListener;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class UserTablePanel extends JPanel {

    private final I18nService i18n;
    private final AppPreferences appPreferences;
    private final ColorConfig colorConfig;
    private final SettingsService<AppSettings> settingsService;

    private UserTable table;
    @Getter
    private final List<TableRowSelectionListener> selectionListeners = new ArrayList<>();
    @Setter
    private Runnable onAdd;
    private JButton cmdAdd;

    @PostConstruct
    public void createUI() {
        setLayout(new BorderLayout());

        table = new UserTable(i18n, appPreferences, colorConfig, settingsService);

        var scrollPane = new JScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        add(scrollPane, BorderLayout.CENTER);

        // Routes the table's selection events into onSelect, which passes them on to
        // selectionListeners.
        table.getListSelectionListeners().add(this::onSelect);

        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        cmdAdd = new JButton("+");
        cmdAdd.addActionListener((a) -> onAddUser());
        btnPanel.add(cmdAdd);

        add(btnPanel, BorderLayout.SOUTH);

        ComponentHelper.registerClose(table, cmdAdd);
        // These two bindings form a pair: cmd down in the table focuses the add button, and cmd up
        // on the button returns focus to the table.
        KeyboardHelper.registerActionOnComponent(table, "cmd down", cmdAdd::requestFocus);
        KeyboardHelper.registerActionOnComponent(cmdAdd, "cmd up", table::requestFocus);
    }

    private void onSelect(int[] rows) {
        selectionListeners.forEach(l -> {
            l.onSelectRow(rows);
        });
    }

    public void setModel(UserTableModel userTableModel) {
        table.setModel(userTableModel);
    }

    public void selectRow(int row) {
        // Clamps only from above. With 5 rows, a request for row 7 selects row 4, while a negative
        // row is passed through unchanged.
        if (row >= table.getRowCount()) {
            row = table.getRowCount() - 1;
        }
        table.getSelectionModel().setSelectionInterval(row, row);
    }

    public void selectModelRow(int modelRow) {
        // Maps the model index to a view index first, because sorting can place a model row at a
        // different view position.
        var row = table.convertRowIndexToView(modelRow);
        if (row >= table.getRowCount()) {
            row = table.getRowCount() - 1;
        }
        table.getSelectionModel().setSelectionInterval(row, row);
    }

    private void onAddUser() {
        if (onAdd != null) {
            onAdd.run();
        }
    }

    @Override
    public void requestFocus() {
        table.requestFocus();
    }

    /**
     * Requires createUI to have run first, because it binds cmd right on both the table and the
     * add button.
     */
    public void setRightComponent(JComponent component) {
        KeyboardHelper.registerActionOnComponent(table, "cmd right", component::requestFocus);
        KeyboardHelper.registerActionOnComponent(cmdAdd, "cmd right", component::requestFocus);
    }
}

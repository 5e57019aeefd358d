/*
 * Drives the user administration dialog: it shows the admin panel in a dialog, loads users from
 * AdminService into a shared table model, and fills the editor panel with whichever user is
 * selected. init wires the table and editor callbacks to this controller and creates the model, so
 * it must run before showAdmin. The rows list of userTableModel is shared state that every handler
 * edits directly and then refreshes with fireTableDataChanged. currentUser holds the user last
 * loaded into the editor, and saving either creates or updates a user and then reloads the whole
 * list.
 */
package net.jallenor.solutions.dms.client.controller;

import jakarta.annotation.PostConstruct;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.dms.client.model.DmsUser;
import net.jallenor.solutions.dms.client.service.AdminService;
import net.jallenor.solutions.dms.client.ui.general.admin.AdminPanel;
import net.jallenor.solutions.dms.client.ui.general.admin.UserEditorPanel;
import net.jallenor.solutions.dms.client.ui.general.admin.UserTableModel;
import net.jallenor.solutions.dms.client.ui.general.admin.UserTablePanel;

import org.springframework.stereotype.Controller;

@Slf4j
@RequiredArgsConstructor
@Controller
public class AdminController {

    private final AdminService adminService;
    private final UserTablePanel userTablePanel;
    private final I18nService i18n;
    private final UserEditorPanel userEditorPanel;
    private final AdminPanel adminPanel;

    private UserTableModel userTableModel;

    /**
     * Last user handed to the editor; for an update its username, not the edited copy's, names the
     * record on the server.
     */
    private DmsUser currentUser;

    @PostConstruct
    void init() {
        userTableModel = new UserTableModel(i18n);
        userTablePanel.setModel(userTableModel);
        userTablePanel.getSelectionListeners().add(this::onSelectUser);
        userTablePanel.setOnAdd(this::onAddUser);

        userEditorPanel.setOnSave(this::onSave);
        userEditorPanel.setOnCancelNew(this::onCancelNew);
    }

    /**
     * A new dialog is built on every call, but the same adminPanel instance is reused as its
     * content pane.
     */
    public void showAdmin(JFrame frame) {
        JDialog dialog = new JDialog(frame);
        dialog.setTitle(i18n.t("admin.title"));
        dialog.setResizable(false);
        dialog.setContentPane(adminPanel);
        adminPanel.initUI();
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        // The load is asynchronous, so the list may fill only after the dialog is already shown.
        loadUsers();
        dialog.setVisible(true);
    }

    /**
     * Appends an unsaved placeholder user and selects it; the selection listener then puts it into
     * the editor without calling the server.
     */
    private void onAddUser() {
        userTableModel.getRows().add(
                DmsUser.builder()
                        .username(i18n.t("admin.userTable.newUser"))
                        .newUser(true)
                        .build());
        userTableModel.fireTableDataChanged();
        userTablePanel.selectModelRow(userTableModel.getRowCount() - 1);
    }

    private void onCancelNew(DmsUser dmsUser) {
        userTableModel.getRows().remove(dmsUser);
        userTableModel.fireTableDataChanged();
        userTablePanel.selectRow(0);
    }

    /**
     * Reacts only when exactly one row is selected. If the editor holds a new user, the
     * placeholder is removed and row rows[0] is selected again before it loads. If the editor has
     * valid unsaved changes and the user answers Yes, the editor is asked to save and the method
     * returns without loading the new selection. If the changes are invalid, a message is shown
     * and the selected user is loaded anyway, so those edits are dropped.
     */
    private void onSelectUser(int[] rows) {
        if (rows != null && rows.length == 1) {
            if (userEditorPanel.isNewUser()) {
                userTableModel.getRows().stream()
                        .filter(DmsUser::isNewUser)
                        .findFirst().ifPresent(dmsUser -> {
                            userTableModel.getRows().remove(dmsUser);
                            userTableModel.fireTableDataChanged();
                            userTablePanel.selectModelRow(rows[0]);
                        });
            } else if (userEditorPanel.isChanged()) {
                if (userEditorPanel.isUserValid()) {
                    if (JOptionPane.showConfirmDialog(userEditorPanel, i18n.t("confirm.unsaved.changes"), i18n.t("confirm.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        userEditorPanel.onSave();
                        return;
                    }
                } else {
                    JOptionPane.showMessageDialog(userEditorPanel, i18n.t("error.admin.invalid.cannot.be.saved"));
                }
            }

            DmsUser user = userTableModel.getRows().get(rows[0]);
            loadUserData(user);
        }
    }

    /**
     * Existing users are fetched by username asynchronously; a placeholder has no server copy and
     * is passed straight to the editor.
     */
    private void loadUserData(DmsUser user) {
        if (!user.isNewUser()) {
            adminService.loadUser(user.getUsername())
                    .thenAccept(this::onUserLoaded);
        } else {
            onUserLoaded(user);
        }
    }

    private void onUserLoaded(DmsUser dmsUser) {
        currentUser = dmsUser;
        userEditorPanel.setUser(dmsUser);
    }

    /**
     * Picks create or update from the newUser flag, then reloads the full list, which also resets
     * the selection to row 0.
     */
    private void onSave(DmsUser dmsUser) {
        if (dmsUser.isNewUser()) {
            adminService.createUser(dmsUser);
        } else {
            adminService.updateUser(currentUser.getUsername(), dmsUser);
        }
        loadUsers();
    }

    private void loadUsers() {
        // Rows are cleared at once, so the table stays empty until the callback adds the reloaded
        // users.
        userTableModel.getRows().clear();
        adminService.loadUsers()
                .thenAccept(this::onUsersLoaded);
    }

    private void onUsersLoaded(List<DmsUser> dmsUsers) {
        // The editor receives every loaded username in lower case.
        userEditorPanel.setUserNameList(
                dmsUsers.stream()
                        .map(DmsUser::getUsername)
                        .map(String::toLowerCase)
                        .toList()
        );
        userTableModel.getRows().addAll(dmsUsers);
        userTableModel.fireTableDataChanged();
        userTablePanel.selectRow(0);
    }
}

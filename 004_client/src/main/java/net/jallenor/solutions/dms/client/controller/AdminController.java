/*
 * Drives the admin user screen by tying a user table to a user editor. The user and client lists
 * are loaded from the admin service the first time the admin view is shown, and one user's details
 * are loaded whenever exactly one table row is selected. Rows added through the add action are
 * placeholders flagged as new, and they exist only in the table model until they are saved or
 * cancelled. Unsaved editor changes are offered for saving before the selection moves or the view
 * is left. Saving creates or updates the user through the service and then reloads the whole list,
 * and the initialized flag is cleared on logout so that the next visit reloads.
 */
package net.jallenor.solutions.dms.client.controller;

import jakarta.annotation.PostConstruct;

import javax.swing.JOptionPane;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.model.AppView;
import net.jallenor.solutions.dms.client.model.DmsUser;
import net.jallenor.solutions.dms.client.model.DmsUsersAndClients;
import net.jallenor.solutions.dms.client.service.AdminService;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.AppDelegateListener;
import net.jallenor.solutions.dms.client.ui.general.admin.UserEditorPanel;
import net.jallenor.solutions.dms.client.ui.general.admin.UserTableModel;
import net.jallenor.solutions.dms.client.ui.general.admin.UserTablePanel;
import net.jallenor.solutions.dms.client.ui.general.appview.AppViewSelectionListener;

import org.springframework.stereotype.Controller;

@Controller
@Slf4j
@RequiredArgsConstructor
public class AdminController implements AppViewSelectionListener, AppDelegateListener {

    private final AdminService adminService;
    private final UserTablePanel userTablePanel;
    private final AppViewsController appViewsController;
    private final I18nService i18n;
    private final UserEditorPanel userEditorPanel;
    /**
     * Created in init rather than injected, so it is null until init has run.
     */
    private UserTableModel userTableModel;
    private boolean initialized = false;
    /**
     * Holds the user most recently shown in the editor; onSave passes its username to the update
     * call together with the edited user.
     */
    private DmsUser currentUser;

    @PostConstruct
    void init() {
        // Registering here makes the view controller ask canLeaveView before switching away and
        // call onAppViewSelected after each switch.
        this.appViewsController.getAppViewSelectionListeners().add(this);
        userTableModel = new UserTableModel(i18n);
        userTablePanel.setModel(userTableModel);
        userTablePanel.getSelectionListeners().add(this::onSelectUser);
        userTablePanel.setOnAdd(this::onAddUser);
        userEditorPanel.setOnSave(this::onSave);
        userEditorPanel.setOnCancelNew(this::onCancelNew);
    }

    private void onAddUser() {
        userTableModel.getUsers().add(
            DmsUser.builder()
                .username(i18n.t("admin.userTable.newUser"))
                .newUser(true)
                .build()
        );
        userTableModel.fireTableDataChanged();
        // Selects the appended placeholder, which is the last row; with 4 users it is row 3.
        userTablePanel.selectModelRow(userTableModel.getRowCount()-1);
    }

    private void onCancelNew(DmsUser dmsUser) {
        userTableModel.getUsers().remove(dmsUser);
        userTableModel.fireTableDataChanged();
        // After the placeholder is removed, the selection falls back to the first row.
        userTablePanel.selectRow(0);
    }

    private void onSelectUser(int[] rows) {
        if (rows != null && rows.length == 1) {
            // An unsaved new user in the editor is discarded rather than offered for saving, and
            // only the first flagged entry in the list is removed.
            if (userEditorPanel.isNewUser()) {
                userTableModel.getUsers()
                    .stream()
                    .filter(DmsUser::isNewUser)
                    .findFirst()
                    .ifPresent(dmsUser -> {
                        userTableModel.getUsers().remove(dmsUser);
                        userTableModel.fireTableDataChanged();
                        userTablePanel.selectModelRow(rows[0]);
                    });
            } else if (userEditorPanel.isChanged()) {
                if (userEditorPanel.isUserValid()) {
                    // Only YES saves; NO leaves the edits unsaved, and the editor is then refilled
                    // with the newly selected user.
                    if (JOptionPane.showConfirmDialog(userEditorPanel, i18n.t("confirm.unsaved.changes"), i18n.t("confirm.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        userEditorPanel.onSave();
                    }
                } else {
                    JOptionPane.showMessageDialog(userEditorPanel, i18n.t("error.admin.invalid.cannot.be.saved"));
                }
            }
            // rows[0] is used directly as an index into the users list.
            final DmsUser user = userTableModel.getUsers().get(rows[0]);
            loadUserData(user);
        }
    }

    private void loadUserData(DmsUser user) {
        if (!user.isNewUser()) {
            // Existing users are fetched asynchronously and the editor is filled when the future
            // completes, whereas a new placeholder has nothing on the server and is shown as it
            // is.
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

    @Override
    public boolean canLeaveView(AppView appView) {
        if (appView == AppView.admin && userEditorPanel.isChanged()) {
            if (userEditorPanel.isUserValid()) {
                int res = JOptionPane.showConfirmDialog(userEditorPanel, i18n.t("confirm.unsaved.changes"),
                    i18n.t("confirm.title"), JOptionPane.YES_NO_CANCEL_OPTION);
                if (res == JOptionPane.YES_OPTION) {
                    userEditorPanel.onSave();
                } else if (res == JOptionPane.NO_OPTION) {
                    userEditorPanel.onReset();
                }
                // CANCEL keeps the admin view open, while YES and NO allow leaving after the save
                // or reset; closing the dialog returns CLOSED_OPTION, which also allows leaving.
                return res != JOptionPane.CANCEL_OPTION;
            } else {
                JOptionPane.showMessageDialog(userEditorPanel, i18n.t("error.admin.invalid.cannot.be.saved"));
                // Invalid edits do not block leaving the view; the user is only warned.
                return true;
            }
        }
        return true;
    }

    private void onSave(DmsUser dmsUser) {
        if (dmsUser.isNewUser()) {
            adminService.createUser(dmsUser);
        } else {
            adminService.updateUser(currentUser.getUsername(), dmsUser);
        }
        // The list is reloaded right after the create or update call is made.
        loadUsersAndClients();
    }

    @Override
    public void onAppViewSelected(AppView appView) {
        if (appView == AppView.admin) {
            onShowAdmin();
        }
    }

    private void onShowAdmin() {
        if (!initialized) {
            loadUsersAndClients();
            initialized = true;
        }
    }

    private void loadUsersAndClients() {
        // The list is emptied at once, but the table is only told about the change when the reload
        // completes.
        userTableModel.getUsers().clear();
        adminService.loadUsersAndClients()
            .thenAccept(this::onUsersAndClientsLoaded);
    }

    private void onUsersAndClientsLoaded(DmsUsersAndClients dmsUsersAndClients) {
        userEditorPanel.setUserNameList(
            dmsUsersAndClients.getUsers().stream().map(DmsUser::getUsername).toList());
        userEditorPanel.setClients(dmsUsersAndClients.getClients());
        userTableModel.getUsers().addAll(dmsUsersAndClients.getUsers());
        userTableModel.fireTableDataChanged();
        userTablePanel.selectRow(0);
    }

    @Override
    public void onBackendConfigured() {
        // nothing to do
    }

    @Override
    public void onLoggedIn() {
        // nothing to do
    }

    @Override
    public void onLoggedOut() {
        // Resetting the flag makes the next selection of the admin view load the list again.
        initialized = false;
    }
}

/*
 * Drives the administration dialog end to end with the base class helpers: show it, fill the
 * editor on the EDT, save, then log in again. Actions and clicks are queued with invokeLater, and
 * await loops then poll until the UI reaches the expected state. The same users table is used
 * through the whole test, first to find the created row and later to find the renamed one.
 */
package net.jallenor.solutions.dms.client;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.EventQueue;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.ErrorCode;
import net.jallenor.solutions.dms.client.ui.general.ErrorText;
import net.jallenor.solutions.dms.client.ui.general.admin.UserEditorPanel;
import net.jallenor.solutions.dms.client.ui.general.admin.UserTablePanel;
import net.jallenor.solutions.dms.security.model.DmsPermission;
import net.jallenor.solutions.dms.security.model.SystemPermission;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The administration dialog (admins only) lists the users, checks a new user's input, creates the user, edits
 * user name, full name, permissions and password, and the user logs in under the new name with the new password.
 */
class AdminJobTest extends ClientJobTestBase {

    @Autowired
    private UserTablePanel userTablePanel;
    @Autowired
    private UserEditorPanel userEditorPanel;
    @Autowired
    private I18nService i18n;

    @Test
    void adminCreatesAndEditsAUserWhoThenLogsInWithTheNewPassword() throws Exception {
        // The millisecond suffix gives each run a fresh name, so a user left from an earlier run
        // cannot cause the "already exists" error.
        String username = "admin-" + System.currentTimeMillis();
        loginAs("user", "user");
        showAdmin();
        // Without the admin permission the action does not bring the dialog up.
        assertThat(userTablePanel.isShowing()).as("admin dialog without the admin permission").isFalse();

        loginAs("admin", "admin");
        showAdmin();
        awaitTrue(userTablePanel::isShowing);
        JTable users = find(userTablePanel, JTable.class, t -> true);
        // At least two rows are expected before the new user is added.
        awaitTrue(() -> users.getRowCount() >= 2);

        click(userTablePanel, "+");
        // The "+" button puts the editor into new-user mode; the checks below depend on that mode.
        awaitTrue(userEditorPanel::isNewUser);
        // Each call overwrites name and both passwords, so every case yields exactly one error.
        // "short" has five characters and trips the length check; "secret12" against "secret13"
        // trips the repeat check.
        assertThat(errorsFor("", "", "")).containsExactly(i18n.t(ErrorCode.adminUsernameMustNotBeEmpty.toString()));
        assertThat(errorsFor("admin", "secret12", "secret12")).containsExactly(i18n.t(ErrorCode.adminUsernameAlreadyExists.toString()));
        assertThat(errorsFor(username, "short", "short")).containsExactly(i18n.t(ErrorCode.adminPasswordIsToShort.toString()));
        assertThat(errorsFor(username, "secret12", "secret13")).containsExactly(i18n.t(ErrorCode.adminPasswordsDontMatch.toString()));
        assertThat(errorsFor(username, "secret12", "secret12")).isEmpty();
        // The save helper toggles the read and write check boxes, which are later asserted on the
        // renamed user.
        save("Test User", DmsPermission.read, DmsPermission.write);

        // More than two rows and leaving new-user mode both show that the save went through.
        awaitTrue(() -> users.getRowCount() > 2 && !userEditorPanel.isNewUser());
        // Selection is changed on the EDT. Selecting the new user's row loads that user into the
        // editor, which the next wait checks through the name field.
        EventQueue.invokeAndWait(() -> {
            for (int row = 0; row < users.getRowCount(); row++) {
                if (username.equals(users.getValueAt(row, 0))) {
                    users.getSelectionModel().setSelectionInterval(row, row);
                }
            }
        });
        awaitTrue(() -> username.equals(fields().get(0).getText()));
        String renamed = username + "-renamed";
        // Editing an existing user with a new name and matching eight-character passwords shows no
        // errors.
        assertThat(errorsFor(renamed, "changed12", "changed12")).isEmpty();
        // doClick toggles, so this adds admin while read and write stay checked from the first
        // save.
        save("Test User Edited", SystemPermission.admin);
        awaitTrue(() -> IntStream.range(0, users.getRowCount()).anyMatch(row -> renamed.equals(users.getValueAt(row, 0))));
        // The non-modal admin dialog is hidden before logging out and in again through the main
        // frame's actions.
        EventQueue.invokeAndWait(() -> SwingUtilities.getWindowAncestor(userTablePanel).setVisible(false));

        loginAs(renamed, "changed12");
        // The user's title is expected to be the full name saved in the editor.
        assertThat(authService.getUser().getTitle()).isEqualTo("Test User Edited");
        assertThat(authService.getUser().getSystemPermissions()).contains(SystemPermission.admin);
        assertThat(authService.getUser().getDmsPermissions()).contains(DmsPermission.read, DmsPermission.write);
    }

    private void showAdmin() throws Exception {
        awaitMainFrameActive();
        fire(Actions.showAdmin, null);
        // An empty task queued after fire's invokeLater only runs once the action has run.
        EventQueue.invokeAndWait(() -> { }); // the dialog is not modal: shown once the action has run
    }

    private List<JTextField> fields() {
        // The field order the helpers rely on: 0 username, 1 full name, 2 password, 3 password
        // repeat.
        return findAll(userEditorPanel, JTextField.class);
    }

    /** Types name and passwords into the editor and returns the error texts it shows. */
    private List<String> errorsFor(String username, String password, String repeat) throws Exception {
        return onEdt(() -> {
            List<JTextField> fields = fields();
            fields.get(0).setText(username);
            fields.get(2).setText(password);
            fields.get(3).setText(repeat);
            // The error texts are read in the same EDT task as the edits, after all three fields
            // are set.
            return findAll(userEditorPanel, ErrorText.class).stream().map(ErrorText::getText).toList();
        });
    }

    private void save(String fullName, Enum<?>... permissions) throws Exception {
        EventQueue.invokeAndWait(() -> {
            fields().get(1).setText(fullName);
            for (Enum<?> permission : permissions) {
                // Each check box is found by its label, the translation of the permission's name.
                find(userEditorPanel, JCheckBox.class, c -> c.getText().equals(i18n.t(permission.toString()))).doClick();
            }
        });
        // click queues the press with invokeLater, so the helper returns before the save is
        // handled; callers wait on the table afterwards.
        click(userEditorPanel, i18n.t("button.save"));
    }
}

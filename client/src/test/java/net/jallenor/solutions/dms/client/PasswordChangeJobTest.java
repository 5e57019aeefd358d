/*
 * Creates a fresh read-only user as admin, logs in as that user and runs the change password
 * dialog twice, each run returning the message it ends with. The first run gives a wrong old
 * password and must end in the translated passwordChangeWrongPassword error. The second gives the
 * right one and must end in the success message. A final login with the new password shows the
 * change took effect at the backend.
 */
package net.jallenor.solutions.dms.client;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.DmsUser;
import net.jallenor.solutions.dms.client.model.ErrorCode;
import net.jallenor.solutions.dms.client.service.AdminService;
import net.jallenor.solutions.dms.client.ui.general.PasswordChangePanel;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** A user changes the own password; a wrong old one is refused, and the new one works at the next login. */
class PasswordChangeJobTest extends ClientJobTestBase {

    @Autowired
    private AdminService adminService;
    @Autowired
    private PasswordChangePanel passwordChangePanel;
    @Autowired
    private I18nService i18n;

    @Test
    void wrongOldPasswordIsRefusedTheRightOneChangesIt() throws Exception {
        // The time suffix gives each run its own user name, since the created user is not removed
        // afterwards.
        String username = "password-" + System.currentTimeMillis();
        loginAs("admin", "admin");
        adminService.createUser(DmsUser.builder().username(username).password("secret12").roles(List.of("client-role-read")).build());
        // The change is made by the new user itself, so the dialog acts on that user's own
        // password.
        loginAs(username, "secret12");

        assertThat(changePassword("wrong-old", "changed12")).isEqualTo(i18n.t(ErrorCode.passwordChangeWrongPassword.toString()));
        assertThat(changePassword("secret12", "changed12")).isEqualTo(i18n.t("changePassword.password.changed"));

        loginAs(username, "changed12");
        assertThat(authService.getUser().getName()).isEqualTo(username);
    }

    /** Runs the change password dialog and returns the message it ends with. */
    private String changePassword(String oldPassword, String newPassword) throws Exception {
        fire(Actions.changePassword, null);
        awaitTrue(passwordChangePanel::isShowing);
        EventQueue.invokeAndWait(() -> {
            // The three password fields are taken in component order: old password, new password,
            // repeated new password.
            List<JPasswordField> fields = findAll(passwordChangePanel, JPasswordField.class);
            fields.get(0).setText(oldPassword);
            fields.get(1).setText(newPassword);
            // The repeat gets the same text as the new password, so only the old password decides
            // the outcome.
            fields.get(2).setText(newPassword);
            // Clicking the default button submits the dialog the way the Enter key would.
            SwingUtilities.getRootPane(passwordChangePanel).getDefaultButton().doClick();
        });
        // The dialog's outcome is read from the message it shows, which closeMessage dismisses and
        // returns.
        return closeMessage();
    }
}

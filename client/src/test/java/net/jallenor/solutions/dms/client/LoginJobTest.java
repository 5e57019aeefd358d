package net.jallenor.solutions.dms.client;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.jallenor.solutions.desktopclient.ui.general.MainFrame;
import net.jallenor.solutions.dms.client.controller.ErrorController;
import net.jallenor.solutions.dms.client.model.ErrorCode;
import net.jallenor.solutions.dms.client.service.ClientService;
import net.jallenor.solutions.dms.client.ui.general.DmsAppDelegate;
import net.jallenor.solutions.dms.client.ui.general.LoginPanel;
import net.jallenor.solutions.dms.client.ui.general.document.list.DocumentTablePanel;
import net.jallenor.solutions.dms.client.ui.general.error.ErrorShowPane;
import net.jallenor.solutions.dms.client.ui.general.tag.tree.TagTreePanel;
import net.jallenor.solutions.dms.security.service.AuthService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The login job as the program runs it: the login dialog of {@link DmsAppDelegate}, filled in and confirmed, against the
 * stand-in backend on http://localhost:8090, which must be running. Needs a display (xvfb-run).
 */
@SpringBootTest
class LoginJobTest {

    static {
        System.setProperty("spring.profiles.active", "win");
        System.setProperty("java.awt.headless", "false");
    }

    @Autowired
    private MainFrame mainFrame;
    @Autowired
    private DmsAppDelegate appDelegate;
    @Autowired
    private LoginPanel loginPanel;
    @Autowired
    private AuthService authService;
    @Autowired
    private ErrorController errorController;
    @Autowired
    private ClientService clientService;
    @Autowired
    private TagTreePanel tagTreePanel;
    @Autowired
    private DocumentTablePanel documentTablePanel;

    @Test
    void wrongPasswordShowsTheErrorAndTheDialogAgainThenLoginShowsTagsAndDocuments() throws Exception {
        EventQueue.invokeAndWait(mainFrame::initUI);
        EventQueue.invokeLater(() -> appDelegate.onPrepareLogin(null));

        submitLogin("admin", "wrong");
        awaitTrue(() -> errorDialog().isPresent());
        assertThat(errorController.getErrors()).extracting(e -> e.getErrorCode()).containsExactly(ErrorCode.loginFailed);
        assertThat(authService.isAuthenticated()).isFalse();
        EventQueue.invokeAndWait(() -> errorDialog().orElseThrow().setVisible(false));

        submitLogin("admin", "admin");
        awaitTrue(authService::isAuthenticated);
        assertThat(clientService.getClient().getTitle()).isEqualTo("demo");
        awaitTrue(() -> tagTreePanel.getSelectedNode() != null);
        assertThat(tagTreePanel.getRootNode().getChildCount()).isPositive();
        awaitTrue(() -> documentTablePanel.getTable().getRowCount() > 0);
    }

    private void submitLogin(String username, String password) throws Exception {
        awaitTrue(loginPanel::isShowing);
        EventQueue.invokeAndWait(() -> {
            for (Component c : loginPanel.getComponents()) {
                if (c instanceof JPasswordField passwordField) {
                    passwordField.setText(password);
                } else if (c instanceof JTextField textField) {
                    textField.setText(username);
                }
            }
            SwingUtilities.getRootPane(loginPanel).getDefaultButton().doClick();
        });
    }

    private static Optional<Window> errorDialog() {
        return Arrays.stream(Window.getWindows())
                .filter(w -> w.isShowing() && w instanceof JDialog dialog
                        && dialog.getContentPane().getComponentCount() > 0
                        && dialog.getContentPane().getComponent(0) instanceof ErrorShowPane)
                .findFirst();
    }

    private static void awaitTrue(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.call()) {
            assertThat(System.currentTimeMillis()).as("waiting for the UI").isLessThan(end);
            Thread.sleep(100);
        }
    }
}

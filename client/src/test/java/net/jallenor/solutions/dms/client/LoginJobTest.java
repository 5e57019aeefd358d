package net.jallenor.solutions.dms.client;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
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

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import tools.jackson.databind.json.JsonMapper;

/**
 * The login job as the program runs it: the login dialog of {@link DmsAppDelegate}, filled in and confirmed, against the
 * stand-in backend on http://localhost:8090, which must be running (the test first stores one document there, so the
 * Inbox is not empty). Needs a display (xvfb-run).
 */
@SpringBootTest
class LoginJobTest {

    private static final String STAND_IN = "http://localhost:8090";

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

    @BeforeAll
    static void storeADocumentAtTheStandIn() throws Exception {
        HttpClient http = HttpClient.newHttpClient();
        JsonMapper json = JsonMapper.builder().build();
        String form = "client_id=test&grant_type=password&username=admin&password=admin";
        String tokenResponse = http.send(HttpRequest.newBuilder(URI.create(STAND_IN + "/auth/realms/dms/protocol/openid-connect/token"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(BodyPublishers.ofString(form)).build(), BodyHandlers.ofString()).body();
        String token = json.readTree(tokenResponse).get("access_token").asString();

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(pdf);
        }
        String body = json.writeValueAsString(Map.of("name", "login-test.pdf", "description", "Login test",
                "data", Base64.getEncoder().encodeToString(pdf.toByteArray())));
        int status = http.send(HttpRequest.newBuilder(URI.create(STAND_IN + "/documents/create"))
                .header("Content-Type", "application/json").header("Authorization", "Bearer " + token)
                .POST(BodyPublishers.ofString(body)).build(), BodyHandlers.discarding()).statusCode();
        assertThat(status).as("stand-in upload").isEqualTo(200);
    }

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
        awaitTrue(() -> clientService.getClient() != null);
        assertThat(authService.isAuthenticated()).isTrue();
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

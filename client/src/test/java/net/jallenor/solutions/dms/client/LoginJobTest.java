/*
 * Checks the whole login path through the login dialog of DmsAppDelegate against the backend at
 * STAND_IN. Before the test, one document is stored there directly over HTTP so the Inbox has a
 * row to show. The test first submits a wrong password and checks the error pane, the single
 * recorded loginFailed error and that no one is authenticated. It then hides that error and
 * submits the right password, and waits for the client, the stored user name (with no stored
 * password), the tag tree and the document rows.
 */
package net.jallenor.solutions.dms.client;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.Base64;
import java.util.Map;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.dms.client.controller.ErrorController;
import net.jallenor.solutions.dms.client.model.ErrorCode;
import net.jallenor.solutions.dms.client.service.ClientService;
import net.jallenor.solutions.dms.client.ui.general.DmsAppDelegate;
import net.jallenor.solutions.dms.client.ui.general.error.ErrorShowPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import tools.jackson.databind.json.JsonMapper;

/**
 * The login job as the program runs it: the login dialog of {@link DmsAppDelegate}, filled in and confirmed, against the
 * stand-in backend on http://localhost:8090, which must be running (the test first stores one document there, so the
 * Inbox is not empty). Needs a display (xvfb-run).
 */
class LoginJobTest extends ClientJobTestBase {

    /**
     * Base URL of the backend that both the setup and the test depend on; nothing here starts it,
     * so it must already be running.
     */
    private static final String STAND_IN = "http://localhost:8090";

    @Autowired
    private ErrorController errorController;
    @Autowired
    private ClientService clientService;
    @Autowired
    private AppPreferences appPreferences;

    /**
     * Static, so it runs once before the test and cannot use the autowired services; it logs in on
     * its own with a plain HttpClient and a password-grant token.
     */
    @BeforeAll
    static void storeADocumentAtTheStandIn() throws Exception {
        HttpClient http = HttpClient.newHttpClient();
        JsonMapper json = JsonMapper.builder().build();
        // Form-encoded password grant for admin/admin, posted to the realm's OpenID Connect token
        // endpoint.
        String form = "client_id=test&grant_type=password&username=admin&password=admin";
        String tokenResponse = http.send(HttpRequest.newBuilder(URI.create(STAND_IN + "/auth/realms/dms/protocol/openid-connect/token"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(BodyPublishers.ofString(form)).build(), BodyHandlers.ofString()).body();
        // The bearer token is the access_token field of the token JSON.
        String token = json.readTree(tokenResponse).get("access_token").asString();

        // The new document travels as JSON, with the PDF bytes Base64-encoded in the data field.
        String body = json.writeValueAsString(Map.of("name", "login-test.pdf", "description", "Login test",
                "data", Base64.getEncoder().encodeToString(pdf(""))));
        int status = http.send(HttpRequest.newBuilder(URI.create(STAND_IN + "/documents/create"))
                .header("Content-Type", "application/json").header("Authorization", "Bearer " + token)
                .POST(BodyPublishers.ofString(body)).build(), BodyHandlers.discarding()).statusCode();
        // Any status other than 200 fails the setup, so the test itself never runs against an
        // empty Inbox.
        assertThat(status).as("stand-in upload").isEqualTo(200);
    }

    @Test
    void wrongPasswordShowsTheErrorAndTheDialogAgainThenLoginShowsTagsAndDocuments() throws Exception {
        // invokeLater returns at once, so the test thread can fill in the dialog while the event
        // thread is still showing it.
        EventQueue.invokeLater(() -> appDelegate.onPrepareLogin(null));

        submitLogin(null, "admin", "wrong");
        // The wrong password must bring up a window whose content is an ErrorShowPane.
        Window errorDialog = awaitWindow(w -> contentOf(w) instanceof ErrorShowPane);
        // containsExactly means exactly one error was recorded, and it is loginFailed.
        assertThat(errorController.getErrors()).extracting(e -> e.getErrorCode()).containsExactly(ErrorCode.loginFailed);
        assertThat(authService.isAuthenticated()).isFalse();
        // Hiding the error window on the event thread, and waiting for that, lets the login dialog
        // that shows again take the second submitLogin.
        EventQueue.invokeAndWait(() -> errorDialog.setVisible(false));

        submitLogin(null, "admin", "admin");
        // A non-null client marks the end of the login; the checks below rely on it.
        awaitTrue(() -> clientService.getClient() != null);
        assertThat(authService.isAuthenticated()).isTrue();
        assertThat(clientService.getClient().getTitle()).isEqualTo("demo");
        // the user name is kept for the next login, the password is not
        awaitTrue(() -> "admin".equals(appPreferences.get("loginWindow.backends.local.user"))
                && appPreferences.get("loginWindow.backends.local.password") == null);
        // A selected tree node shows that the tags are loaded; the Inbox rows come after that.
        awaitTrue(() -> tagTreePanel.getSelectedNode() != null);
        assertThat(tagTreePanel.getRootNode().getChildCount()).isPositive();
        awaitTrue(() -> documentTablePanel.getTable().getRowCount() > 0);
    }
}

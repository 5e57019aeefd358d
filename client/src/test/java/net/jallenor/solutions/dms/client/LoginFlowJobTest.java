/*
 * Walks one session through a chain of login events. Two extra backends are appended to the
 * settings' backend list. The user then logs in, switches backends, has a rejected access token
 * renewed, is logged out when the refresh token is refused, and tries a backend that does not
 * answer. Actions run asynchronously, so each step waits for the authentication service, the
 * current backend or the login panel to settle before the next one starts. The finally block
 * restores the backend list even when an assertion fails.
 */
package net.jallenor.solutions.dms.client;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.Backend;
import net.jallenor.solutions.dms.client.service.BackendProvider;
import net.jallenor.solutions.dms.client.service.DocumentStoreService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Log out and in, switch the backend (as the mac tool bar's combo box does), a 401 re-logs in, a failed token
 * refresh logs out with its error, and an unreachable backend gives the login error and the dialog again.
 */
class LoginFlowJobTest extends ClientJobTestBase {

    @Autowired
    private SettingsService<AppSettings> settingsService;
    @Autowired
    private BackendProvider backendProvider;
    @Autowired
    private DocumentStoreService documentStoreService;
    @Autowired
    private I18nService i18n;

    @Test
    void switchBackendReLoginRefreshFailureAndUnreachableBackend() throws Exception {
        List<Backend> backends = settingsService.getAppSettings().getBackends();
        // The first entry is expected to accept the admin login, and the second to be unreachable,
        // so that logging in there ends in the loginFailed message further down.
        List<Backend> added = List.of(new Backend("loopback", "http://127.0.0.1:8090"), new Backend("down", "http://localhost:1"));
        // The list returned by the settings is changed in place, which is how the changeBackend
        // action can find these names without the settings being saved.
        backends.addAll(added);
        try {
            loginAs("admin", "admin");
            fire(Actions.changeBackend, "loopback");
            // Switching to a backend not logged in before opens the login dialog; the first
            // argument is null here, so the dialog is submitted with the backend the switch just
            // chose.
            submitLogin(null, "admin", "admin");
            awaitTrue(() -> authService.isAuthenticated() && backendProvider.getCurrentBackend().getName().equals("loopback"));
            // Waiting for idle lets the loads started by this login finish before the next switch
            // begins.
            awaitIdle();

            fire(Actions.changeBackend, "local"); // logged in there before: no dialog
            awaitTrue(() -> authService.isAuthenticated() && backendProvider.getCurrentBackend().getName().equals("local"));
            assertThat(loginPanel.isShowing()).isFalse();
            awaitIdle();

            // A token value the backend rejects makes the next request answer 401, so
            // loadClientData must log in again and retry; it still returns the demo client, and
            // the stored token is replaced.
            authService.getUser().setAccessToken("expired");
            assertThat(documentStoreService.loadClientData().getName()).isEqualTo("demo");
            assertThat(authService.getUser().getAccessToken()).isNotEqualTo("expired");

            authService.getUser().setRefreshToken("unknown");
            // refreshToken is private, hence the reflective call; it runs on another thread
            // because its failure message must be dismissed by closeMessage here while the call is
            // still in progress, and get then waits for it to end.
            var refresh = CompletableFuture.runAsync(() -> ReflectionTestUtils.invokeMethod(authService, "refreshToken"));
            assertThat(closeMessage()).isEqualTo(i18n.t("tokenRefreshFailed"));
            refresh.get();
            assertThat(authService.isAuthenticated()).isFalse();

            // Being logged out, the login action opens the dialog again; cancelling it after the
            // failed attempt must leave the user logged out.
            fire(Actions.login, null);
            submitLogin("down", "admin", "admin");
            assertThat(closeMessage()).isEqualTo(i18n.t("loginFailed"));
            awaitTrue(loginPanel::isShowing);
            click(SwingUtilities.getRootPane(loginPanel), i18n.t("button.cancel"));
            awaitTrue(() -> !loginPanel.isShowing());
            assertThat(authService.isAuthenticated()).isFalse();
        } finally {
            // Removes exactly the two entries added above, by equality with the same objects.
            backends.removeAll(added);
        }
    }
}

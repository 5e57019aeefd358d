package net.jallenor.solutions.dms.security.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.jallenor.solutions.dms.security.config.AuthConfig;
import net.jallenor.solutions.dms.security.exception.LoginFailedException;
import net.jallenor.solutions.dms.security.model.DmsPermission;
import net.jallenor.solutions.dms.security.model.SystemPermission;
import net.jallenor.solutions.dms.security.model.User;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Logs in through the beans {@link AuthConfig} creates, against a small local auth server.
 */
class AuthServiceTest {

    /**
     * Static because the provider bean reads it at call time from a static nested class. It is
     * reset to the new port before each context starts.
     */
    private static String backendUrl;

    private HttpServer server;
    private ConfigurableApplicationContext context;

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @Import(AuthConfig.class)
    static class TestApp {

        @Bean
        BackendUrlProvider backendUrlProvider() {
            return () -> backendUrl;
        }
    }

    @BeforeEach
    void start() throws IOException {
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        backendUrl = "http://localhost:" + server.getAddress().getPort();
        // Serves the info document, which points at /auth, and the OpenID configuration, which
        // points at /token.
        server.createContext("/info", exchange -> answer(exchange, 200,
                "{\"name\":\"test\",\"authServerUrl\":\"" + backendUrl + "/auth\"}"));
        server.createContext("/auth/.well-known/openid-configuration", exchange -> answer(exchange, 200,
                "{\"token_endpoint\":\"" + backendUrl + "/token\",\"user_endpoint\":\"" + backendUrl
                        + "/user\",\"admin_endpoint\":\"" + backendUrl + "/admin\"}"));
        server.createContext("/token", this::token);
        server.start();
        // Built only after the server listens and backendUrl is set, because the provider bean
        // returns that value.
        context = new SpringApplicationBuilder(TestApp.class)
                .web(WebApplicationType.NONE)
                .properties("security.auth-server.client-id=dms-client")
                .run();
    }

    @AfterEach
    void stop() {
        context.close();
        server.stop(0);
    }

    /**
     * Answers 401 unless the form holds the expected client id, username and password. Otherwise
     * it returns an unsigned token built from the claims below.
     */
    private void token(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!form.contains("client_id=dms-client") || !form.contains("username=anna") || !form.contains("password=secret")) {
            answer(exchange, 401, "{\"error\":\"invalid_grant\"}");
            return;
        }
        // The roles cover every branch of the role parsing: a client membership, a known and an
        // unknown client role, a system permission and an unprefixed role.
        String claims = "{\"email\":\"anna@example.com\",\"name\":\"Anna A.\",\"realm_access\":{\"roles\":"
                + "[\"client-member-acme\",\"client-role-read\",\"client-role-print\",\"dms-admin\",\"offline_access\"]}}";
        // Three dot-separated parts. The payload is base64url without padding, and the signature
        // part is empty.
        String jwt = "eyJhbGciOiJub25lIn0." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
        // With expires_in 300 the refresh is scheduled after 240 s, well after each test ends.
        answer(exchange, 200, "{\"access_token\":\"" + jwt + "\",\"refresh_token\":\"r1\",\"expires_in\":300}");
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @Test
    void loginYieldsUserWithClientAndPermissionsFromTheTokenRoles() {
        AuthService authService = context.getBean(AuthService.class);
        assertThat(authService.isInitialized()).isTrue();

        authService.login("anna", "secret");

        User user = authService.getUser();
        assertThat(authService.isAuthenticated()).isTrue();
        assertThat(user.getName()).isEqualTo("anna");
        assertThat(user.getTitle()).isEqualTo("Anna A.");
        assertThat(user.getEmail()).isEqualTo("anna@example.com");
        assertThat(user.getClient()).isEqualTo("acme");
        assertThat(user.getDmsPermissions()).containsExactly(DmsPermission.read);
        assertThat(user.getSystemPermissions()).containsExactly(SystemPermission.admin);
        assertThat(user.getUnknownPermissions()).containsExactlyInAnyOrder("client-role-print", "offline_access");
    }

    @Test
    void refusedLoginThrowsLoginFailedAndLeavesNoUser() {
        AuthService authService = context.getBean(AuthService.class);

        // The 401 arrives as HttpClientErrorException.Unauthorized, kept as the cause of
        // LoginFailedException.
        assertThatThrownBy(() -> authService.login("anna", "wrong"))
                .isInstanceOf(LoginFailedException.class)
                .hasCauseInstanceOf(HttpClientErrorException.Unauthorized.class);
        assertThat(authService.isAuthenticated()).isFalse();
    }
}

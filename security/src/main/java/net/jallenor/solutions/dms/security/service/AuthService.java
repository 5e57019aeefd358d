/*
 * Logs a user in against an auth server with the OAuth2 password grant, turns the returned JWT
 * into a User with a client membership and permission sets, and keeps the access token fresh by
 * scheduling a refresh-token grant one minute before each expiry. login builds the form request
 * and parseToken fills the user. prepareRefresh then hands refreshToken to the TaskScheduler, and
 * refreshToken reschedules itself after each success. The user and the last credentials are shared
 * mutable state: the scheduler thread reads them, and logout or any failure clears them. Refresh
 * failures have no caller to throw to, so they are reported to registered listeners instead.
 */
package net.jallenor.solutions.dms.security.service;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.security.config.AuthConfig;
import net.jallenor.solutions.dms.security.exception.LoginFailedException;
import net.jallenor.solutions.dms.security.exception.TokenRefreshFailedException;
import net.jallenor.solutions.dms.security.jwt.Jwt;
import net.jallenor.solutions.dms.security.jwt.JwtDecoder;
import net.jallenor.solutions.dms.security.model.DmsPermission;
import net.jallenor.solutions.dms.security.model.SystemPermission;
import net.jallenor.solutions.dms.security.model.TokenResponse;
import net.jallenor.solutions.dms.security.model.User;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * The generated constructor takes the five final fields that have no initialiser, in declaration
 * order.
 */
@Slf4j
@RequiredArgsConstructor
public class AuthService {
    /**
     * Callback for refresh failures, which happen on the scheduler thread, where no caller can
     * catch an exception.
     */
    public interface TokenRefreshListener {
        void onTokenRefreshFailed(TokenRefreshFailedException tokenRefreshFailedException);
    }

    private static final String CLIENT_ID = "client_id";
    private static final String GRANT_TYPE = "grant_type";
    private static final String TOKEN_URL = "";
    private static final String GRANT_TYPE_PASSWORD = "password";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String TOKEN_SYSTEM_PERMISSION_PREFIX = "dms-";
    private static final String TOKEN_CLIENT_PREFIX = "client-member-";
    private static final String TOKEN_CLIENT_ROLE_PREFIX = "client-role-";

    private final RestTemplate authServerRestTemplate;
    private final TaskScheduler taskScheduler;
    private final AuthConfig.AuthServerConfig authServerConfig;
    private final JwtDecoder jwtDecoder;
    private final SecurityConfigurationService securityConfigurationService;

    /**
     * Callers register listeners by adding to this list through the getter, and every entry is
     * notified on each refresh failure.
     */
    @Getter
    private final List<TokenRefreshListener> tokenRefreshListeners = new ArrayList<>();

    @Getter
    private User user;
    /**
     * Set only after a successful login, so reLogin can repeat it, and cleared by logout.
     */
    private String lastUsername;
    private String lastPassword;

    /**
     * Delegates to the security configuration, which reports true only after its init has fetched
     * the realm endpoints.
     */
    public boolean isInitialized() {
        return securityConfigurationService.isInitialized();
    }

    /**
     * Tries to log in with the given credentials
     *
     * @param username Username
     * @param password Password
     */
    public void login(String username, String password) {
        // Form fields of the password grant, sent url-encoded because of the headers from
        // createHttpHeaders.
        MultiValueMap<String, String> values = new LinkedMultiValueMap<>();
        values.add(CLIENT_ID, authServerConfig.getClientId());
        values.add(GRANT_TYPE, GRANT_TYPE_PASSWORD);
        values.add(USERNAME, username);
        values.add(PASSWORD, password);

        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(values, createHttpHeaders());
        try {
            ResponseEntity<TokenResponse> result = authServerRestTemplate.postForEntity(TOKEN_URL, request, TokenResponse.class);
            TokenResponse response = result.getBody();
            if (response != null) {
                log.debug("Got token: {} ", response);
                parseToken(username, response);
                if (user != null) {
                    log.info("Logged in: {}({})", user.getTitle(), user.getName());
                }
                // Credentials are remembered only after a non-null token response, so a failed
                // attempt keeps the previous ones for reLogin.
                lastUsername = username;
                lastPassword = password;
                prepareRefresh(response.getExpiresIn());
            } else {
                user = null;
                log.warn("Token response is null");
            }
        } catch (HttpClientErrorException e) {
            user = null;
            throw new LoginFailedException(e);
        }
        // Also reached after a null body has set user to null, so that case ends in this exception
        // too.
        if (!isAuthenticated()) {
            throw new LoginFailedException("User is null");
        }
    }

    private void prepareRefresh(Integer expiresIn) {
        // Example: expiresIn 300 schedules the refresh 240 seconds from now, while an expiresIn of
        // 60 or less gives a time at or before now.
        int refreshInSeconds = expiresIn - 60; // one minute before expire
        Instant refreshTime = Instant.now().plusSeconds(refreshInSeconds);
        log.debug("Go for refresh in {} seconds: {}", refreshInSeconds, refreshTime);
        // Each call adds a new one-shot task and nothing cancels an earlier one, so after logout
        // the pending task relies on refreshToken finding user null.
        taskScheduler.schedule(this::refreshToken, refreshTime);
    }

    /**
     * Refreshing the access token with contacting the auth server
     */
    private void refreshToken() {
        // Skips silently after logout or when the token carried no refresh token, which also ends
        // the refresh chain.
        if (user != null && user.getRefreshToken() != null) {
            log.debug("Try to refresh token");
            HttpHeaders headers = createHttpHeaders();

            MultiValueMap<String, String> values = new LinkedMultiValueMap<>();
            values.add(CLIENT_ID, authServerConfig.getClientId());
            values.add(GRANT_TYPE, GRANT_TYPE_REFRESH_TOKEN);
            values.add(REFRESH_TOKEN, user.getRefreshToken());

            HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(values, headers);
            try {
                ResponseEntity<TokenResponse> result = authServerRestTemplate.postForEntity(TOKEN_URL, request, TokenResponse.class);
                TokenResponse response = result.getBody();
                // user is checked again because logout can clear it from another thread while the
                // request is in flight.
                if (response != null && user != null) {
                    log.debug("Got token: {} ", response);
                    // Only the tokens are replaced; name, client and permissions keep the values
                    // parsed at login.
                    user.setAccessToken(response.getAccessToken());
                    user.setRefreshToken(response.getRefreshToken());
                    log.info("Access token is refreshed");
                    // Rescheduling here keeps the chain going for as long as refreshes succeed.
                    prepareRefresh(response.getExpiresIn());
                } else {
                    // Clearing user makes isAuthenticated false, so callers see the session as
                    // lost before the listeners are told.
                    user = null;
                    log.warn("Token response or user is null");
                    onTokenRefreshFailed(new TokenRefreshFailedException("Token response was null or empty"));
                }
            } catch (RestClientException e) {
                user = null;
                log.warn("Token refresh failed", e);
                onTokenRefreshFailed(new TokenRefreshFailedException(e));
            }
        }
    }

    /**
     * Logout the user.
     */
    public void logout() {
        // Clearing the credentials makes reLogin a no-op until the next successful login.
        lastUsername = null;
        lastPassword = null;
        user = null;
    }

    /**
     * If the previous auth token was invalid, this function can refresh the token
     */
    public void reLogin() {
        // Does nothing before any successful login; otherwise it can throw LoginFailedException
        // just as login does.
        if (lastUsername != null) {
            login(lastUsername, lastPassword);
        }
    }

    private void parseToken(String username, TokenResponse tokenResponse) {
        Jwt jwt = jwtDecoder.decode(tokenResponse.getAccessToken());
        user = User.builder()
                .accessToken(tokenResponse.getAccessToken())
                .refreshToken(tokenResponse.getRefreshToken())
                .name(username)
                .email(jwt.getEmail())
                .title(jwt.getName())
                .build();
        // Each realm role lands in exactly one place, and no prefix is a prefix of another. For
        // example, client-member-abc sets client abc, and client-role-X adds DmsPermission X if
        // that constant exists.
        for (String role : jwt.getRealmAccess().getRoles()) {
            if (role.startsWith(TOKEN_CLIENT_PREFIX)) {
                // this is the member ship of user to the client with which he was currently logged in
                String roleName = role.substring(TOKEN_CLIENT_PREFIX.length()); // we cut off "client-member-"
                // If several membership roles are present, the last one in the list wins.
                user.setClient(roleName);
            } else if (role.startsWith(TOKEN_CLIENT_ROLE_PREFIX)) {
                String roleName = role.substring(TOKEN_CLIENT_ROLE_PREFIX.length());
                try {
                    user.getDmsPermissions().add(DmsPermission.valueOf(roleName));
                } catch (Exception e) {
                    user.getUnknownPermissions().add(role);
                }
            } else if (role.startsWith(TOKEN_SYSTEM_PERMISSION_PREFIX)) {
                String roleName = role.substring(TOKEN_SYSTEM_PERMISSION_PREFIX.length());
                try {
                    user.getSystemPermissions().add(SystemPermission.valueOf(roleName));
                } catch (Exception e) {
                    user.getUnknownPermissions().add(role);
                }
            } else {
                user.getUnknownPermissions().add(role);
            }
        }
        log.debug("User: {}", user);
    }

    /**
     * Determines if the user is authenticated or not
     *
     * @return <code>true</code> iff an user object with an access token is available
     */
    public boolean isAuthenticated() {
        return user != null && user.getAccessToken() != null;
    }

    private static HttpHeaders createHttpHeaders() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return headers;
    }

    /**
     * Listeners run synchronously on the calling thread in registration order, and an exception
     * from one stops the rest.
     */
    private void onTokenRefreshFailed(TokenRefreshFailedException tokenRefreshFailedException) {
        tokenRefreshListeners.forEach(listener -> listener.onTokenRefreshFailed(tokenRefreshFailedException));
    }
}

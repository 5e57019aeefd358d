// Stand-in for the sign-in server (OpenID-Connect style, Keycloak-like paths): discovery, token endpoint (password and
// refresh_token grants), change of the own password, and the admin endpoint for users.
package net.jallenor.solutions.dms.stubs.auth;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.stubs.StubConfig;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Slf4j
@RestController
@RequiredArgsConstructor
public class AuthServerController {

    private static final String REALM = "/auth/realms/${stub.realm}";
    private static final String ADMIN = "/auth/admin/realms/${stub.realm}";

    private final StubConfig config;
    private final TokenService tokenService;
    private final UserStore userStore;

    public record RealmInfo(@JsonProperty("issuer") String issuer,
                            @JsonProperty("token_endpoint") String tokenEndpoint,
                            @JsonProperty("user_endpoint") String userEndpoint,
                            @JsonProperty("admin_endpoint") String adminEndpoint) {
    }

    public record UserView(String username, String fullName, String email, List<String> roles) {
    }

    public record UserRequest(String username, String password, String fullName, List<String> roles) {
    }

    @GetMapping(REALM + "/.well-known/openid-configuration")
    public RealmInfo discovery() {
        String url = config.getAuthServerUrl();
        return new RealmInfo(url, url + "/protocol/openid-connect/token", url + "/account", config.getAdminEndpoint());
    }

    @PostMapping(path = REALM + "/protocol/openid-connect/token", consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
    public ResponseEntity<?> token(@RequestParam("grant_type") String grantType,
                                   @RequestParam(required = false) String username,
                                   @RequestParam(required = false) String password,
                                   @RequestParam(name = "refresh_token", required = false) String refreshToken) {
        var response = switch (grantType) {
            case "password" -> userStore.authenticate(username, password).map(tokenService::issue);
            case "refresh_token" -> tokenService.refresh(refreshToken);
            default -> throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "unsupported_grant_type");
        };
        log.info("Token ({}) for {}: {}", grantType, username, response.isPresent() ? "issued" : "refused");
        return response.<ResponseEntity<?>>map(ResponseEntity::ok).orElseGet(() ->
                ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(Map.of("error", "invalid_grant")));
    }

    @PostMapping(REALM + "/account/{username}/change-password")
    public void changePassword(@PathVariable String username, @RequestBody Map<String, String> request,
                               @RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        if (!username.equals(claims.username())) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "not your account");
        }
        StubUser user = userStore.authenticate(username, request.get("old_password"))
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.UNAUTHORIZED, "wrong password"));
        user.setPassword(required(request.get("new_password"), "new_password"));
    }

    @GetMapping(ADMIN + "/users")
    public List<UserView> users(@RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        requireAdmin(claims);
        return userStore.all().stream().map(AuthServerController::view).toList();
    }

    @GetMapping(ADMIN + "/users/{username}")
    public UserView user(@PathVariable String username, @RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        requireAdmin(claims);
        return view(find(username));
    }

    /** A new user becomes a member of the admin's client: the admin screen sends permissions only. */
    @PostMapping(ADMIN + "/users")
    public ResponseEntity<UserView> createUser(@RequestBody UserRequest request,
                                               @RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        requireAdmin(claims);
        List<String> roles = merge(request.roles(), claims.realmAccess().roles());
        StubUser user = new StubUser(required(request.username(), "username"), required(request.password(), "password"),
                request.fullName(), null, roles);
        if (!userStore.add(user)) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, "user exists");
        }
        return ResponseEntity.status(HttpStatus.CREATED).body(view(user));
    }

    /** Changes user name, full name, permissions and (when given) password; the client memberships stay. */
    @PatchMapping(ADMIN + "/users/{username}")
    public void updateUser(@PathVariable String username, @RequestBody UserRequest request,
                           @RequestAttribute(BearerTokenFilter.CLAIMS) TokenClaims claims) {
        requireAdmin(claims);
        StubUser user = find(username);
        if (request.username() != null && !request.username().isBlank() && !userStore.rename(user, request.username())) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, "user exists");
        }
        if (request.fullName() != null) {
            user.setFullName(request.fullName());
        }
        if (request.roles() != null) {
            user.setRoles(merge(request.roles(), user.getRoles()));
        }
        if (request.password() != null && !request.password().isBlank()) {
            user.setPassword(request.password());
        }
    }

    private StubUser find(String username) {
        return userStore.find(username).orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "no such user"));
    }

    private static void requireAdmin(TokenClaims claims) {
        if (!claims.hasRole(TokenClaims.ADMIN_ROLE)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "admin role needed");
        }
    }

    /** The given roles plus the client memberships of {@code memberships}. */
    private static List<String> merge(List<String> roles, List<String> memberships) {
        return new ArrayList<>(Stream.concat(roles != null ? roles.stream() : Stream.empty(),
                        memberships.stream().filter(r -> r.startsWith(TokenClaims.CLIENT_MEMBER_PREFIX)))
                .distinct().toList());
    }

    private static String required(String value, String name) {
        if (value == null || value.isBlank()) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, name + " must not be empty");
        }
        return value;
    }

    private static UserView view(StubUser user) {
        return new UserView(user.getUsername(), user.getFullName(), user.getEmail(), user.getRoles());
    }
}

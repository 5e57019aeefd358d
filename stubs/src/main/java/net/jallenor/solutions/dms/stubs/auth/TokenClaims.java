// Stand-in for the sign-in server: the payload of its access tokens (JWT), as the programs read it.
package net.jallenor.solutions.dms.stubs.auth;

import java.util.List;
import java.util.Optional;

import com.fasterxml.jackson.annotation.JsonProperty;

public record TokenClaims(String iss,
                          String sub,
                          @JsonProperty("preferred_username") String username,
                          String name,
                          String email,
                          @JsonProperty("realm_access") RealmAccess realmAccess,
                          long iat,
                          long exp) {

    public static final String ADMIN_ROLE = "dms-admin";
    public static final String CLIENT_MEMBER_PREFIX = "client-member-";
    public static final String CLIENT_ROLE_PREFIX = "client-role-";

    public record RealmAccess(List<String> roles) {
    }

    public boolean hasRole(String role) {
        return realmAccess != null && realmAccess.roles() != null && realmAccess.roles().contains(role);
    }

    /** The client (tenant) the user is a member of, from the role {@code client-member-<name>}. */
    public Optional<String> memberOf() {
        return realmAccess == null || realmAccess.roles() == null ? Optional.empty() : realmAccess.roles().stream()
                .filter(role -> role.startsWith(CLIENT_MEMBER_PREFIX))
                .map(role -> role.substring(CLIENT_MEMBER_PREFIX.length()))
                .findFirst();
    }
}

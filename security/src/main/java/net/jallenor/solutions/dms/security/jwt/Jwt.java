package net.jallenor.solutions.dms.security.jwt;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * The claims of an access token that the client reads.
 */
@Data
public class Jwt {

    private String email;
    private String name;
    @JsonProperty("realm_access")
    private RealmAccess realmAccess;

    @Data
    public static class RealmAccess {

        private List<String> roles;
    }
}

/*
 * Holds a user's name, email, title, access and refresh tokens, client and three permission sets;
 * Builder.Default starts each set as an empty HashSet when the builder omits it.
 */
package net.jallenor.solutions.dms.security.model;

import java.util.HashSet;
import java.util.Set;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class User {

    private String name;
    private String email;
    private String title;
    private String accessToken;
    private String refreshToken;
    private String client;
    @Builder.Default
    private Set<DmsPermission> dmsPermissions = new HashSet<>();
    @Builder.Default
    private Set<SystemPermission> systemPermissions = new HashSet<>();
    @Builder.Default
    private Set<String> unknownPermissions = new HashSet<>();
}

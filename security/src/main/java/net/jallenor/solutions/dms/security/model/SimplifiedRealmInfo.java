/*
 * Holds the token, user and admin endpoints, which Jackson maps from snake_case JSON fields.
 */
package net.jallenor.solutions.dms.security.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class SimplifiedRealmInfo {

    @JsonProperty("token_endpoint")
    private String tokenEndpoint;
    @JsonProperty("user_endpoint")
    private String userEndpoint;
    @JsonProperty("admin_endpoint")
    private String adminEndpoint;
}

/*
 * Jackson maps a token reply's snake_case fields into the access token, the refresh token and the
 * expires_in value.
 */
package net.jallenor.solutions.dms.security.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class TokenResponse {

    @JsonProperty("access_token")
    private String accessToken;
    @JsonProperty("refresh_token")
    private String refreshToken;
    @JsonProperty("expires_in")
    private Integer expiresIn;
}

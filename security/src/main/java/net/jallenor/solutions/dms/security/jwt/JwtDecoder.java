package net.jallenor.solutions.dms.security.jwt;

import java.util.Base64;

import lombok.RequiredArgsConstructor;

import tools.jackson.databind.ObjectMapper;

/**
 * Reads the payload of a JWT. The signature is checked by the servers, not by the client.
 */
@RequiredArgsConstructor
public class JwtDecoder {

    private final ObjectMapper objectMapper;

    public Jwt decode(String token) {
        String payload = token.split("\\.")[1];
        return objectMapper.readValue(Base64.getUrlDecoder().decode(payload), Jwt.class);
    }
}

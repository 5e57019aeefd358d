// Stand-in for the sign-in server: issues signed access tokens (JWT, HS256) and refresh tokens, and checks them.
package net.jallenor.solutions.dms.stubs.auth;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.stubs.StubConfig;

import org.springframework.stereotype.Service;

import tools.jackson.databind.ObjectMapper;

@Slf4j
@Service
@RequiredArgsConstructor
public class TokenService {

    private static final String HEADER = "{\"alg\":\"HS256\",\"typ\":\"JWT\"}";

    private final StubConfig config;
    private final ObjectMapper objectMapper;
    private final UserStore userStore;
    /** refresh token -> (username, expiry) */
    private final Map<String, Map.Entry<String, Instant>> refreshTokens = new ConcurrentHashMap<>();

    public record TokenResponse(@JsonProperty("access_token") String accessToken,
                                @JsonProperty("token_type") String tokenType,
                                @JsonProperty("expires_in") int expiresIn,
                                @JsonProperty("refresh_token") String refreshToken,
                                @JsonProperty("refresh_expires_in") int refreshExpiresIn) {
    }

    public TokenResponse issue(StubUser user) {
        long now = Instant.now().getEpochSecond();
        TokenClaims claims = new TokenClaims(config.getAuthServerUrl(), user.getUsername(), user.getUsername(),
                user.getFullName(), user.getEmail(), new TokenClaims.RealmAccess(List.copyOf(user.getRoles())),
                now, now + config.getAccessTokenSeconds());
        String unsigned = encode(HEADER.getBytes(StandardCharsets.UTF_8)) + "." + encode(objectMapper.writeValueAsBytes(claims));
        String refreshToken = UUID.randomUUID().toString();
        refreshTokens.put(refreshToken, Map.entry(user.getUsername(), Instant.now().plusSeconds(config.getRefreshTokenSeconds())));
        return new TokenResponse(unsigned + "." + sign(unsigned), "Bearer", config.getAccessTokenSeconds(),
                refreshToken, config.getRefreshTokenSeconds());
    }

    /** Uses up the refresh token and issues new tokens, if it is known, unexpired and its user still exists. */
    public Optional<TokenResponse> refresh(String refreshToken) {
        var entry = refreshToken != null ? refreshTokens.remove(refreshToken) : null;
        if (entry == null || entry.getValue().isBefore(Instant.now())) {
            return Optional.empty();
        }
        return userStore.find(entry.getKey()).map(this::issue);
    }

    /** @return the claims of a well-signed, unexpired access token */
    public Optional<TokenClaims> verify(String token) {
        String[] parts = token != null ? token.split("\\.") : new String[0];
        if (parts.length != 3 || !MessageDigest.isEqual(sign(parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII),
                parts[2].getBytes(StandardCharsets.US_ASCII))) {
            return Optional.empty();
        }
        try {
            TokenClaims claims = objectMapper.readValue(Base64.getUrlDecoder().decode(parts[1]), TokenClaims.class);
            return claims.exp() > Instant.now().getEpochSecond() ? Optional.of(claims) : Optional.empty();
        } catch (RuntimeException e) {
            log.debug("Unreadable token: {}", e.getMessage());
            return Optional.empty();
        }
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(config.getTokenKey().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return encode(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}

/*
 * Loads the auth server's endpoints at startup: it asks the backend's /info for the auth server
 * URL, then reads that server's OpenID discovery document and keeps the result. Callers read
 * endpoints through the null-guarded getters, which return null until loading has succeeded, and
 * initialized tells whether it did.
 */
package net.jallenor.solutions.dms.security.service;

import jakarta.annotation.PostConstruct;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.security.model.SimplifiedBackendInfo;
import net.jallenor.solutions.dms.security.model.SimplifiedRealmInfo;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.web.client.RestTemplate;

@RequiredArgsConstructor
@Slf4j
public class SecurityConfigurationService {

    private final RestTemplate unsecuredBackendRestTemplate;
    private final BackendUrlProvider backendUrlProvider;

    @Getter
    private SimplifiedRealmInfo simplifiedRealmInfo;

    @Getter
    private boolean initialized;

    /**
     * Any failure, including a null response body that leads to a NullPointerException, is caught
     * and only logged, so startup continues with initialized false and every endpoint getter
     * returning null.
     */
    @PostConstruct
    public void init() {
        try {
            log.info("Loading security configuration from backend");
            SimplifiedBackendInfo backendInfo =
                    unsecuredBackendRestTemplate.getForObject("/info", SimplifiedBackendInfo.class);
            String authServerUrl = backendInfo.getAuthServerUrl();
            log.info("Security service is at: {}", authServerUrl);

            // A separate template is built here because the discovery path has to resolve against
            // the auth server URL just fetched, not against the backend the injected template
            // targets.
            RestTemplate restTemplate = new RestTemplateBuilder()
                    .rootUri(authServerUrl)
                    .build();

            simplifiedRealmInfo =
                    restTemplate.getForObject("/.well-known/openid-configuration", SimplifiedRealmInfo.class);
            log.info("Token endpoint: {}", simplifiedRealmInfo.getTokenEndpoint());

            // Reached only when both calls returned bodies, since a null realm info would already
            // have failed on the log line above.
            initialized = true;
        } catch(Exception restClientException) {
            log.warn("Backend info is not available from {}: {}", backendUrlProvider.getBackendUrl(), restClientException.getMessage());
        }
    }

    public String getAuthServerTokenEndpoint() {
        return simplifiedRealmInfo != null ? simplifiedRealmInfo.getTokenEndpoint() : null;
    }

    public String getAuthServerUserEndpoint() {
        return simplifiedRealmInfo != null ? simplifiedRealmInfo.getUserEndpoint() : null;
    }

    public String getAuthServerAdminEndpoint() {
        return simplifiedRealmInfo != null ? simplifiedRealmInfo.getAdminEndpoint() : null;
    }
}

package net.jallenor.solutions.dms.security.service;

import jakarta.annotation.PostConstruct;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.security.config.AuthConfig;
import net.jallenor.solutions.dms.security.model.SimplifiedBackendInfo;
import net.jallenor.solutions.dms.security.model.SimplifiedRealmInfo;

import org.springframework.web.client.RestTemplate;

/**
 * This service is to grab the realm specific endpoints from the auth-server.
 */
@Slf4j
@RequiredArgsConstructor
public class SecurityConfigurationService {
    private final RestTemplate unsecuredBackendRestTemplate;
    private final BackendUrlProvider backendConnectionConfigProvider;
    private final AuthConfig authConfig;

    @Getter
    private SimplifiedRealmInfo simplifiedRealmInfo;
    @Getter
    private boolean initialized;

    @PostConstruct
    public void autoInit() {
        if (authConfig.getSecurityConfigurationService() == null || authConfig.getSecurityConfigurationService().isAutoInit()) {
            init();
        }
    }

    /**
     * Initialisiert die Endpoints des Auth-Servers.
     * Muss normalerweise nur einmal beim Starten des Programmes angestoßen werden. Muss aber erneut angestoßen
     * werden, wenn vor dem Aufruf nicht ein Server-Url zur Verfügung stand.
     */
    public void init() {
        initialized = false;
        simplifiedRealmInfo = null;
        try {
            log.info("Loading security configuration from backend");
            SimplifiedBackendInfo backendInfo = unsecuredBackendRestTemplate
                    .getForObject("/info", SimplifiedBackendInfo.class);
            String authServerUrl = backendInfo.getAuthServerUrl();
            log.info("Security service is at: {}", authServerUrl);
            RestTemplate restTemplate = new RestTemplate();
            restTemplate.setUriTemplateHandler(new RootUriSupplierUriTemplateHandler(() -> authServerUrl));
            simplifiedRealmInfo = restTemplate
                    .getForObject("/.well-known/openid-configuration", SimplifiedRealmInfo.class);
            log.info("Token endpoint: {}", simplifiedRealmInfo.getTokenEndpoint());
            initialized = true;
        } catch (Exception e) {
            log.warn("Backend info is not available from {}: {}", this.backendConnectionConfigProvider.getBackendUrl(), e.getMessage());
        }
    }

    /**
     * Returns the Auth Server Token Endpoint URL
     *
     * @return eg. {@code https://authserver.example.com/auth/realms/realmname/protocol/openid-connect/token}
     */
    public String getAuthServerTokenEndpoint() {
        return simplifiedRealmInfo != null ? simplifiedRealmInfo.getTokenEndpoint() : null;
    }

    /**
     * Returns the Auth Server User Endpoint URL
     *
     * @return eg. {@code https://authserver.example.com/auth/realms/realmname/account}
     */
    public String getAuthServerUserEndpoint() {
        return simplifiedRealmInfo != null ? simplifiedRealmInfo.getUserEndpoint() : null;
    }

    /**
     * Returns the Auth Server Admin Endpoint URL
     *
     * @return eg. {@code https://authserver.example.com/auth/admin/realms/realmname}
     */
    public String getAuthServerAdminEndpoint() {
        return simplifiedRealmInfo != null ? simplifiedRealmInfo.getAdminEndpoint() : null;
    }
}

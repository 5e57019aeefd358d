/*
 * Wires the client side of the auth module. It imports AuthConfig and exposes BackendProvider's
 * URL as the BackendUrlProvider. It also builds two RestTemplates, one for the auth server's user
 * endpoint and one for its admin endpoint. Both templates come from createAuthorizedTemplate,
 * which resolves relative URIs against an endpoint supplier and adds a bearer token while
 * authenticated, the same interceptor DocumentStoreConfig uses.
 */
package net.jallenor.solutions.dms.client.config;

import java.util.function.Supplier;

import net.jallenor.solutions.dms.client.service.BackendProvider;
import net.jallenor.solutions.dms.security.config.AuthConfig;
import net.jallenor.solutions.dms.security.service.AuthService;
import net.jallenor.solutions.dms.security.service.BackendUrlProvider;
import net.jallenor.solutions.dms.security.service.RootUriSupplierUriTemplateHandler;
import net.jallenor.solutions.dms.security.service.SecurityConfigurationService;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.http.HttpHeaders;
import org.springframework.web.client.RestTemplate;

@Configuration
@Import(AuthConfig.class)
public class SecurityConfig {

    @Bean
    public BackendUrlProvider backendUrlProvider(BackendProvider backendProvider) {
        // The method reference adapts BackendProvider to the BackendUrlProvider interface, so
        // every call reads the current URL.
        return backendProvider::getUrl;
    }

    /**
     * With this bean and documentStoreRestTemplate, the context holds three RestTemplate beans.
     * Each injection point must therefore select one, for example by bean name.
     */
    @Bean
    public RestTemplate authServerUserRestTemplate(
            AuthService authService,
            SecurityConfigurationService securityConfigurationService
    ) {
        // The endpoint is a supplier, so SecurityConfigurationService is asked for the address
        // when URIs are resolved, not when this bean is created.
        return createAuthorizedTemplate(authService, securityConfigurationService::getAuthServerUserEndpoint);
    }

    @Bean
    public RestTemplate authServerAdminRestTemplate(
            AuthService authService,
            SecurityConfigurationService securityConfigurationService
    ) {
        return createAuthorizedTemplate(authService, securityConfigurationService::getAuthServerAdminEndpoint);
    }

    private RestTemplate createAuthorizedTemplate(
            AuthService authService,
            Supplier<String> endpointSupplier
    ) {
        var restTemplateBuilder = new RestTemplateBuilder();
        return restTemplateBuilder
                .uriTemplateHandler(new RootUriSupplierUriTemplateHandler(endpointSupplier))
                .additionalInterceptors((request, body, execution) -> {
                    // The header is added only while authenticated, and the token is read fresh
                    // for each request.
                    if (authService != null && authService.isAuthenticated()) {
                        request.getHeaders().add(
                                HttpHeaders.AUTHORIZATION,
                                "Bearer " + authService.getUser().getAccessToken()
                        );
                    }
                    return execution.execute(request, body);
                }).build();
    }

}

/*
 * Wires the client side of authentication: it binds properties under the security prefix and
 * builds a backend RestTemplate, the service that discovers auth server endpoints through it, and
 * a RestTemplate aimed at the discovered token endpoint. It also builds a JWT decoder and the
 * AuthService that combines them with the scheduler and client settings. Creation follows the
 * parameter dependencies: backend template, then the configuration service, then the auth server
 * template and AuthService.
 */
package net.jallenor.solutions.dms.security.config;

import lombok.Data;

import net.jallenor.solutions.dms.security.jwt.JwtDecoder;
import net.jallenor.solutions.dms.security.service.AuthService;
import net.jallenor.solutions.dms.security.service.BackendUrlProvider;
import net.jallenor.solutions.dms.security.service.RootUriSupplierUriTemplateHandler;
import net.jallenor.solutions.dms.security.service.SecurityConfigurationService;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.restclient.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.client.RestTemplate;

import tools.jackson.databind.ObjectMapper;

@Data
@Configuration
@ConfigurationProperties(prefix = "security")
@EnableScheduling
public class AuthConfig {

    /**
     * Bound from the authServer properties under the security prefix; its client id reaches
     * AuthService unchanged.
     */
    private AuthServerConfig authServer;
    private SecurityConfigurationServiceConfig securityConfigurationService;

    /**
     * A method reference is passed rather than the endpoint value, so the handler holds a
     * supplier, and that supplier yields null while discovery has not succeeded.
     */
    @Bean
    public RestTemplate authServerRestTemplate(final SecurityConfigurationService securityConfigurationService) {
        RestTemplateBuilder restTemplateBuilder = new RestTemplateBuilder();

        return restTemplateBuilder
                .uriTemplateHandler(new RootUriSupplierUriTemplateHandler(securityConfigurationService::getAuthServerTokenEndpoint))
                .build();
    }

    @Bean
    public JwtDecoder jwtDecoder(final ObjectMapper objectMapper) {
        return new JwtDecoder(objectMapper);
    }

    @Bean
    public AuthService authService(final RestTemplate authServerRestTemplate,
                                   final JwtDecoder jwtDecoder,
                                   final TaskScheduler taskScheduler,
                                   final SecurityConfigurationService securityConfigurationService) {
        return new AuthService(authServerRestTemplate, taskScheduler, authServer, jwtDecoder, securityConfigurationService);
    }

    /**
     * Two RestTemplate beans exist, so the parameter name unsecuredBackendRestTemplate is what
     * selects the backend one here.
     */
    @Bean
    public SecurityConfigurationService securityConfigurationService(final RestTemplate unsecuredBackendRestTemplate,
                                                                     final BackendUrlProvider backendUrlProvider) {
        return new SecurityConfigurationService(unsecuredBackendRestTemplate, backendUrlProvider, this);
    }

    /**
     * Relative paths such as /info are resolved against the URL that BackendUrlProvider supplies,
     * handed over as a supplier rather than a fixed string.
     */
    @Bean
    public RestTemplate unsecuredBackendRestTemplate(final BackendUrlProvider backendUrlProvider) {
        RestTemplateBuilder restTemplateBuilder = new RestTemplateBuilder();

        return restTemplateBuilder
                .uriTemplateHandler(new RootUriSupplierUriTemplateHandler(backendUrlProvider::getBackendUrl))
                .build();
    }

    @Data
    public static class AuthServerConfig {

        private String clientId;
    }

    @Data
    public static class SecurityConfigurationServiceConfig {

        private boolean autoInit;
    }
}

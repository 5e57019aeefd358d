/*
 * Builds two RestTemplates for the auth server, one for user endpoints and one for admin
 * endpoints, on top of the imported AuthConfig. Both come from createAuthorizedTemplate and differ
 * only in the SecurityConfigurationService supplier that gives the root URI. Each request gets a
 * bearer Authorization header while the user is authenticated. Unlike the document store template,
 * these add no client id, version or language headers.
 */
package net.jallenor.solutions.dms.client.config;

import java.util.function.Supplier;

import net.jallenor.solutions.dms.security.config.AuthConfig;
import net.jallenor.solutions.dms.security.service.AuthService;
import net.jallenor.solutions.dms.security.service.RootUriSupplierUriTemplateHandler;
import net.jallenor.solutions.dms.security.service.SecurityConfigurationService;

import org.springframework.boot.restclient.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.web.client.RestTemplate;

@Configuration
@Import({AuthConfig.class})
public class SecurityConfig {


    /**
     * Calls that require user authentication against auth server
     */
    @Bean
    public RestTemplate authServerUserRestTemplate(AuthService authService, SecurityConfigurationService securityConfigurationService) {
        return createAuthorizedTemplate(authService, securityConfigurationService::getAuthServerUserEndpoint);
    }

    /**
     * Calls against the admin endpoint of the auth server
     */
    @Bean
    public RestTemplate authServerAdminRestTemplate(AuthService authService, SecurityConfigurationService securityConfigurationService) {
        return createAuthorizedTemplate(authService, securityConfigurationService::getAuthServerAdminEndpoint);
    }

    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String BEARER_PREFIX = "Bearer ";

    // A new builder is made per call, so each template gets its own URI handler and interceptor.
    // The endpoint supplier is passed on to the handler instead of being resolved here.
    private RestTemplate createAuthorizedTemplate(AuthService authService, Supplier<String> endpointSupplier) {
        RestTemplateBuilder restTemplateBuilder = new RestTemplateBuilder();
        return restTemplateBuilder.uriTemplateHandler(new RootUriSupplierUriTemplateHandler(endpointSupplier))
                .additionalInterceptors(
                        (request, body, execution) -> {
                            if (authService != null && authService.isAuthenticated()) {
                                // The access token is read from the user on each request, not
                                // captured when the template is built.
                                request.getHeaders().add(HEADER_AUTHORIZATION, BEARER_PREFIX + authService.getUser().getAccessToken());
                            }
                            return execution.execute(request, body);
                        }
                ).build();
    }
}

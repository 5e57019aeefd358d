/*
 * Builds the RestTemplate used for document store calls. Relative URIs resolve against the backend
 * URL from BackendProvider. An interceptor adds a bearer token to every request made while a user
 * is signed in.
 */
package net.jallenor.solutions.dms.client.config;

import net.jallenor.solutions.dms.client.service.BackendProvider;
import net.jallenor.solutions.dms.security.service.AuthService;
import net.jallenor.solutions.dms.security.service.RootUriSupplierUriTemplateHandler;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpHeaders;
import org.springframework.web.client.RestTemplate;

@Configuration
public class DocumentStoreConfig {

    @Bean
    public RestTemplate documentStoreRestTemplate(
            AuthService authService,
            BackendProvider backendProvider
    ) {
        var restTemplateBuilder = new RestTemplateBuilder();
        return restTemplateBuilder
                .uriTemplateHandler(new RootUriSupplierUriTemplateHandler(backendProvider::getUrl))
                .additionalInterceptors((request, body, execution) -> {
                    // The token is read from the current user on each request, so the newest token
                    // is sent. Requests made before login carry no Authorization header.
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

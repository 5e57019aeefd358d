/*
 * Binds settings under the document-store prefix and builds the RestTemplate bean for calls to the
 * document store. Relative URIs are expanded against a root taken from
 * backendProvider::getBackendUrl, passed as a method reference rather than a fixed string, and an
 * interceptor attaches a bearer token from AuthService.
 */
package net.jallenor.solutions.dms.filedrop.config;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import net.jallenor.solutions.dms.filedrop.service.BackendProvider;
import net.jallenor.solutions.dms.security.service.AuthService;
import net.jallenor.solutions.dms.security.service.RootUriSupplierUriTemplateHandler;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.restclient.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
@NoArgsConstructor
@EqualsAndHashCode
@ToString
@Data
@ConfigurationProperties(prefix = "document-store")
public class DocumentStoreConfig {

    private String clientId;

    @Bean
    public RestTemplate documentStoreRestTemplate(AuthService authService, BackendProvider backendProvider) {
        RestTemplateBuilder restTemplateBuilder = new RestTemplateBuilder();
        return restTemplateBuilder.uriTemplateHandler(new RootUriSupplierUriTemplateHandler(backendProvider::getBackendUrl))
            .additionalInterceptors((request, body, execution) -> {
                // Only add the Authorization header if a user is logged in
                if (authService != null && authService.isAuthenticated()) {
                    // The token is read on every request, so a later login takes effect without
                    // rebuilding the template; unauthenticated requests go out without this
                    // header.
                    request.getHeaders().add(
                        "Authorization",
                        "Bearer " + authService.getUser().getAccessToken());
                }
                // Every path must reach execute, otherwise the request is never sent.
                return execution.execute(request, body);
            })
            .build();
    }
}

/*
 * Binds the document-store properties and builds the RestTemplate that calls the document store
 * backend. Each request URI is resolved against a root taken from BackendProvider.getUrl. An
 * interceptor adds client id, client version and language headers to every request, and adds a
 * bearer token while the user is authenticated. The connection config provider bean is given this
 * config object, the build properties and the backend provider.
 */
package net.jallenor.solutions.dms.client.config;

import lombok.Data;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.dms.client.service.BackendConnectionConfigProviderImpl;
import net.jallenor.solutions.dms.client.service.BackendProvider;
import net.jallenor.solutions.dms.security.service.AuthService;
import net.jallenor.solutions.dms.security.service.BackendConnectionConfigProvider;
import net.jallenor.solutions.dms.security.service.RootUriSupplierUriTemplateHandler;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.info.BuildProperties;
import org.springframework.boot.restclient.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

/**
 * Backend configuration
 */
@Configuration
@ConfigurationProperties(prefix = "document-store")
@Data
public class DocumentStoreConfig {

    private static final String HEADER_CLIENT_ID = "X-Client-Id";
    private static final String HEADER_CLIENT_VERSION = "X-Client-Version";
    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String BEARER_PREFIX = "Bearer ";
    private static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";

    /**
     * Filled in by property binding under the document-store prefix, for example from
     * document-store.client-id.
     */
    private String clientId;

    @Bean
    public RestTemplate documentStoreRestTemplate(
            AuthService authService, BackendProvider backendProvider, I18nService i18n,
            BackendConnectionConfigProvider backendConnectionConfigProvider) {

        RestTemplateBuilder restTemplateBuilder = new RestTemplateBuilder();
        // The root URI comes from a method reference instead of a fixed string, so the handler
        // asks BackendProvider for the URL instead of holding one copy taken at startup.
        return restTemplateBuilder.uriTemplateHandler(new RootUriSupplierUriTemplateHandler(backendProvider::getUrl))
                .additionalInterceptors(
                        (request, body, execution) -> {
                            // HttpHeaders.add appends, so if a request already carries one of
                            // these headers, it ends up with two values.
                            request.getHeaders().add(HEADER_CLIENT_ID, backendConnectionConfigProvider.getClientId());
                            request.getHeaders().add(HEADER_CLIENT_VERSION, backendConnectionConfigProvider.getClientVersion());
                            // Only the language part of the locale is sent, for example en for
                            // en-US.
                            request.getHeaders().add(HEADER_ACCEPT_LANGUAGE, i18n.getLocale().getLanguage());
                            // If no user is authenticated, the request still goes out, only
                            // without an Authorization header.
                            if (authService != null && authService.isAuthenticated()) {
                                request.getHeaders().add(HEADER_AUTHORIZATION, BEARER_PREFIX + authService.getUser().getAccessToken());
                            }
                            return execution.execute(request, body);
                        }
                ).build();
    }

    @Bean
    public BackendConnectionConfigProvider backendUrlProvider(BuildProperties buildProperties, DocumentStoreConfig docStoreConfig, BackendProvider backendProvider) {
        return new BackendConnectionConfigProviderImpl(buildProperties, docStoreConfig, backendProvider);
    }
}

/*
 * Pulls in the shared authentication configuration and exposes a BackendUrlProvider bean that
 * forwards each lookup to the injected BackendProvider's getBackendUrl, so URL resolution stays in
 * this module's own service.
 */
package net.jallenor.solutions.dms.filedrop.config;

import net.jallenor.solutions.dms.filedrop.service.BackendProvider;
import net.jallenor.solutions.dms.security.config.AuthConfig;
import net.jallenor.solutions.dms.security.service.BackendUrlProvider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(AuthConfig.class)
public class SecurityConfig {
    @Bean
    public BackendUrlProvider backendUrlProvider(BackendProvider backendProvider) {
        return backendProvider::getBackendUrl;
    }
}

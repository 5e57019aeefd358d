/*
 * Binds the app.name property into a Spring configuration bean with Lombok accessors.
 */
package net.jallenor.solutions.dms.filedrop.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties(prefix = "app")
public class AppConfig {
    private String name;
}

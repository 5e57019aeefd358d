/*
 * Binds the properties under the app prefix to a name and a default AppSettings object. BeanConfig
 * hands getDefaultSettings to SettingsService as its supplier of default settings.
 */
package net.jallenor.solutions.dms.client.config;

import lombok.Data;

import net.jallenor.solutions.dms.client.model.AppSettings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "app")
@Data
public class AppConfig {
    private String name;
    private AppSettings defaultSettings;
}

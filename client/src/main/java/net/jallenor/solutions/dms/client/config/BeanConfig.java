/*
 * Registers the client's service beans alongside the imported desktop client beans and turns on
 * Spring's @Async handling. AppPreferences is tied to the DmsClientApp class and uses the Jackson
 * ObjectMapper. SettingsService builds on AppPreferences for AppSettings and gets its defaults
 * from AppConfig through a method reference, so getDefaultSettings runs each time the supplier is
 * asked, not when the bean is built.
 */
package net.jallenor.solutions.dms.client.config;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.config.DesktopClientBeansConfig;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.desktopclient.ui.UIUtils;
import net.jallenor.solutions.desktopclient.ui.general.settings.SettingsPanel;
import net.jallenor.solutions.dms.client.DmsClientApp;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.supportedfiles.FileDescriptionDetector;
import net.jallenor.solutions.dms.supportedfiles.FileTypeDetector;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.scheduling.annotation.EnableAsync;

import tools.jackson.databind.ObjectMapper;

@Configuration
@EnableAsync
@Import(DesktopClientBeansConfig.class)
public class BeanConfig {

    @Bean
    public AppPreferences appPreferences(final ObjectMapper objectMapper) {
        return new AppPreferences(DmsClientApp.class, objectMapper);
    }

    /**
     * I18nConfig injects this SettingsService<AppSettings> to read the configured locale.
     */
    @Bean
    public SettingsService<AppSettings> settingsService(AppPreferences appPreferences, AppConfig appConfig) {
        return new SettingsService<>(
                appPreferences,
                AppSettings.class,
                appConfig::getDefaultSettings
        );
    }

    /**
     * The panel is typed to AppSettings to match the settings service above.
     */
    @Bean
    public SettingsPanel<AppSettings> settingsPanel(UIUtils uiUtils, ColorConfig colorConfig, I18nService i18n) {
        return new SettingsPanel<>(uiUtils, colorConfig, i18n);
    }

    /**
     * Both detectors are built with no arguments and shared as singletons in the default bean
     * scope.
     */
    @Bean
    public FileTypeDetector fileTypeDetector() {
        return new FileTypeDetector();
    }

    @Bean
    public FileDescriptionDetector fileDescriptionDetector() {
        return new FileDescriptionDetector();
    }
}

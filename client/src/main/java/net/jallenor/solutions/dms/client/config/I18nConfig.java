/*
 * Provides the desktop UI locale from the locale stored in the user's AppSettings and falls back
 * to English.
 */
package net.jallenor.solutions.dms.client.config;

import java.util.Locale;

import net.jallenor.solutions.desktopclient.service.DesktopLocaleProvider;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.dms.client.model.AppSettings;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class I18nConfig {

    @Bean
    public DesktopLocaleProvider desktopLocaleProvider(final SettingsService<AppSettings> settingsService) {
        return new DesktopLocaleProvider() {
            @Override
            public Locale getLocale() {
                // Each getLocale call reads the settings again, so a changed locale applies
                // without rebuilding the bean. A null settings object, i18n section or locale
                // anywhere in the chain leaves the default en.
                String locale = "en";
                if (settingsService.getAppSettings() != null && settingsService.getAppSettings().getI18n() != null && settingsService.getAppSettings().getI18n().getLocale() != null) {
                    locale = settingsService.getAppSettings().getI18n().getLocale();
                }
                // forLanguageTag takes BCP 47 tags such as de-DE and does not throw on an
                // ill-formed tag.
                return Locale.forLanguageTag(locale);
            }
        };
    }

}

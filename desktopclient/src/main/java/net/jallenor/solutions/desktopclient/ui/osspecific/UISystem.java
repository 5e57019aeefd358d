/*
 * Reads the stored theme and hands it to the macOS or Windows look-and-feel setup. The dark-mode
 * flag that setup returns is kept in static state, which isDarkMode reads. setupPLaF must run
 * first; until then isDarkMode returns false.
 */
package net.jallenor.solutions.desktopclient.ui.osspecific;

import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.config.OperatingSystem;
import net.jallenor.solutions.desktopclient.model.BasicAppSettings;
import net.jallenor.solutions.desktopclient.ui.osspecific.mac.MacOSSystem;
import net.jallenor.solutions.desktopclient.ui.osspecific.win.WindowsSystem;

import tools.jackson.databind.DeserializationFeature;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

@Slf4j
public class UISystem {

    @SuppressWarnings("unused")
    public enum Theme {light, dark, system}

    /**
     * Stays null until setup has run; isDarkMode treats null as false.
     */
    private static Boolean darkMode;

    public static void setupPLaF (final Class<?> applicationClass) {
        final Theme theme = getPlafPrefs(applicationClass);

        if (OperatingSystem.isMac()) {
            darkMode = MacOSSystem.setupPLaF(theme);
        } else if (OperatingSystem.isWin()) {
            darkMode = WindowsSystem.setupPLaF(theme);
        } else {
            // Any system other than macOS or Windows stops setup with an exception.
            throw new UnsupportedOperationException("Unsupported OS");
        }
    }

    private static Theme getPlafPrefs(final Class<?> applicationClass) {
        // Builds its own preferences instance with a lenient mapper instead of receiving one.
        final AppPreferences prefs = new AppPreferences(applicationClass, createObjectMapper());

        Theme theme = Theme.system;

        try {
            final BasicAppSettings appSettings = prefs.get("settings", BasicAppSettings.class);
            // A missing settings entry, a missing general section or a theme name other than
            // exactly light, dark or system all fall back to system. For example, "Dark" makes
            // valueOf throw because the match is case-sensitive.
            theme = Theme.valueOf(appSettings.getGeneral().getTheme());
        } catch (Exception e) {
            log.warn("Failed to load theme from settings. Using system.");
        }
        return theme;
    }

    private static ObjectMapper createObjectMapper() {
        // Unknown JSON properties are ignored, so settings holding extra fields still parse.
        return JsonMapper.builder()
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .build();
    }

    public static boolean isDarkMode() {
        return Boolean.TRUE.equals(darkMode);
    }
}

/*
 * Applies the look and feel for the OS named by the spring.profiles.active system property. It
 * hands the theme read from stored settings to the mac or win helper and keeps their reported
 * dark-mode flag in static state for isDarkMode. It also provides OS checks and the user home
 * path.
 */
package net.jallenor.solutions.dms.client.ui.osspecific;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Path;

import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.ui.osspecific.mac.MacOSSystem;
import net.jallenor.solutions.dms.client.ui.osspecific.win.WindowsSystem;

/**
 * OS-specific operations and initializations.
 */
@Slf4j
public abstract class OperatingSystem {
  /**
   * Stays null when the profile is neither mac nor win, and isDarkMode then reports false.
   */
  private static Boolean darkMode;

  public enum Theme {
    light, dark, system
  }

  public static void setupPLaF() {
    Theme theme = getPlafPrefs();
    if (isMac()) {
      darkMode = MacOSSystem.setupPLaF(theme);
    }
    if (isWin()) {
      darkMode = WindowsSystem.setupPLaF(theme);
    }

  }

  /**
   * Builds its own AppPreferences to read the settings. Any exception while reading or converting
   * them, such as a theme string that does not exactly match a constant name ("Dark" rather than
   * "dark"), leaves Theme.system.
   */
  private static Theme getPlafPrefs() {
    AppPreferences prefs = new AppPreferences(new ObjectMapper());
    Theme theme = Theme.system;
    try {
      AppSettings appSettings = prefs.get("settings", AppSettings.class);
      theme = Theme.valueOf(appSettings.getGeneral().getTheme());
    } catch (Exception e) {
      log.warn("Failed to load settings");
    }
    return theme;
  }

  // the active Spring profile names the operating system
  public static String getOS() {
    return System.getProperty("spring.profiles.active");
  }

  public static boolean isMac() {
    return "mac".equals(System.getProperty("spring.profiles.active"));
  }

  public static boolean isWin() {
    return "win".equals(System.getProperty("spring.profiles.active"));
  }

  public static boolean isDarkMode() {
    return Boolean.TRUE.equals(darkMode);
  }

  public static Path getUserHome() {
    return Path.of(System.getProperty("user.home"));
  }

}

package net.jallenor.solutions.dms.client.ui.osspecific.win;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLightLaf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jallenor.solutions.dms.client.ui.osspecific.OperatingSystem;

/**
 * Initializes the desired Swing Look&Feel, either Flat Light or Flat Dark.
 */
public class WindowsSystem {

    // Example Output: \n  \n  AppsUseLightTheme    REG_DWORD    0x0\n  \n
    /** Pattern for evaluating the registry. */
    private static final Pattern THEME_PATTERN = Pattern
            .compile("AppsUseLightTheme\\s+REG_DWORD\\s+0x(\\d+)");

    /**
     * Checks, whether the OS currently is running in Dark Mode. Implementation via OS registry.
     *
     * @return true, if Dark Mode
     */
    private static boolean isDarkMode() {
        try {
            // run command
            boolean isDarkMode = false;
            Process process = Runtime.getRuntime().exec(new String[] {"reg", "query",
                    "\"HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Themes\\Personalize\"", "/v",
                    "AppsUseLightTheme"
            });
            InputStreamReader isr = new InputStreamReader(process.getInputStream());
            BufferedReader rdr = new BufferedReader(isr);
            String line;
            while ((line = rdr.readLine()) != null) {
                Matcher matcher = THEME_PATTERN.matcher(line);
                if (matcher.find()) {
                    isDarkMode = Integer.parseInt(matcher.group(1)) == 0;
                    break;
                }
            }

            // dark mode only if the query succeeded
            int rc = process.waitFor();
            return rc == 0 && isDarkMode;
        } catch (Exception e) {
            return false;
        }
    } // isDarkMode

    /**
     * Sets the Look&Feel according to the configured Theme.
     * 
     * @param theme The theme.
     * @return True, if the applied theme is the dark mode.
     */
    public static Boolean setupPLaF(final OperatingSystem.Theme theme) {
        boolean isDarkMode = theme == OperatingSystem.Theme.system ? WindowsSystem.isDarkMode()
                : theme == OperatingSystem.Theme.dark;

        if (isDarkMode) {
            FlatDarkLaf.setup();
        } else {
            FlatLightLaf.setup();
        }
        return isDarkMode;
    }

}

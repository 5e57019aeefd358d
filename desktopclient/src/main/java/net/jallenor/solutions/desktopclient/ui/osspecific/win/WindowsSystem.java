/*
 * Installs a FlatLaf light or dark look-and-feel, asking the Windows registry only when the system
 * theme is requested. setupPLaF is the entry point; isDarkMode runs reg query, scans its output
 * for the AppsUseLightTheme value, and treats any failure as light mode.
 */
package net.jallenor.solutions.desktopclient.ui.osspecific.win;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLightLaf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jallenor.solutions.desktopclient.ui.osspecific.UISystem;

public class WindowsSystem {
    /**
     * Captures the digits after 0x on the line reg query prints for the value, e.g. "0x0" gives
     * group "0".
     */
    private static final Pattern THEME_PATTERN = Pattern.compile("AppsUseLightTheme\\s+REG_DWORD\\s+0x(\\d+)");

    private static boolean isDarkMode() {
        try {
            boolean isDarkMode = false;

            Process process = Runtime.getRuntime().exec(new String[] {
                    "reg", "query", "\"HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Themes\\Personalize\"", "/v", "AppsUseLightTheme"
            });
            InputStreamReader isr = new InputStreamReader(process.getInputStream());
            BufferedReader rdr = new BufferedReader(isr);

            String line;
            while ((line = rdr.readLine()) != null) {
                Matcher matcher = THEME_PATTERN.matcher(line);
                if (matcher.find()) {
                    // Zero means apps do not use the light theme, hence dark; e.g. 0x1 parses to 1
                    // and gives false.
                    isDarkMode = Integer.parseInt(matcher.group(1)) == 0;
                    break;
                }
            }
            // Waits for reg to exit; a nonzero exit code discards any match and yields light mode.
            int rc = process.waitFor();
            return rc == 0 && isDarkMode;
        } catch (Exception e) {
            // Failing to start or read the process also yields light mode.
            return false;
        }
    }

    public static Boolean setupPLaF(UISystem.Theme theme) {
        // Only Theme.system consults the registry; any other theme is dark only when it is
        // Theme.dark.
        boolean isDarkMode = theme == UISystem.Theme.system ? isDarkMode() : theme == UISystem.Theme.dark;

        if (isDarkMode) {
            FlatDarkLaf.setup();
        } else {
            FlatLightLaf.setup();
        }

        // Returns the choice made, so the result is never null despite the Boolean type.
        return isDarkMode;
    }
}

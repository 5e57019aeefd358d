/*
 * Installs the FlatLaf macOS light or dark look and feel, chosen from the requested theme or the
 * system setting, and sets the application name for the macOS menu bar.
 */
package net.jallenor.solutions.desktopclient.ui.osspecific.mac;

import com.formdev.flatlaf.themes.FlatMacDarkLaf;
import com.formdev.flatlaf.themes.FlatMacLightLaf;
import com.formdev.flatlaf.util.SystemInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import net.jallenor.solutions.desktopclient.ui.osspecific.UISystem;

public class MacOSSystem {

    /**
     * Asks the macOS defaults tool for the global AppleInterfaceStyle; any exception counts as
     * light mode.
     */
    private static boolean isDarkMode() {
        try {
            Process process = Runtime.getRuntime().exec(new String[] {"defaults", "read", "-g", "AppleInterfaceStyle"});
            BufferedReader rdr = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = rdr.readLine();
            // The first output line is read before waitFor; the result is dark only if the process
            // exits 0 and that line exists and contains Dark.
            return process.waitFor() == 0 && line != null && line.contains("Dark");
        } catch (Exception e) {
            return false;
        }
    }

    public static Boolean setupPLaF(UISystem.Theme theme) {
        // Theme.system follows the OS setting; any other theme gives dark only when it is
        // Theme.dark.
        boolean isDarkMode = theme == UISystem.Theme.system ? isDarkMode() : theme == UISystem.Theme.dark;

        if (isDarkMode) {
            FlatMacDarkLaf.setup();
        } else {
            FlatMacLightLaf.setup();
        }

        return isDarkMode;
    }

    /**
     * Sets the application name shown in the macOS menu bar; does nothing on other systems.
     */
    public static void registerApplicationName(String name) {
        if (SystemInfo.isMacOS) {
            System.setProperty("apple.awt.application.name", name);
        }
    }
}

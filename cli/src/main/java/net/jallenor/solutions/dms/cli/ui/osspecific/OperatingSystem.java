/*
 * Static platform facade that routes every call to the macOS implementation, since isMac always
 * returns true. setupPLaF stores the dark-mode flag and must run before isDarkMode is read; until
 * then, isDarkMode returns false.
 */
package net.jallenor.solutions.dms.cli.ui.osspecific;

import net.jallenor.solutions.dms.cli.model.ParentWindow;
import net.jallenor.solutions.dms.cli.ui.osspecific.mac.MacOSSystem;

public abstract class OperatingSystem {

    private static Boolean darkMode;
    private static AbstractOperationSystem operationSystem;

    public static void setupPLaF() {
        if (isMac()) {
            darkMode = MacOSSystem.setupPLaF();
        }
    }

    // Always treated as macOS
    public static boolean isMac() {
        return true;
    }

    public static boolean isDarkMode() {
        // Boolean.TRUE.equals treats the null flag left before setupPLaF runs as false.
        return Boolean.TRUE.equals(darkMode);
    }

    public static ParentWindow getParentWindow(String processName) {
        return getOperationSystem().getParentWindow(processName);
    }

    /**
     * The implementation is created on the first call and reused after that.
     */
    private static AbstractOperationSystem getOperationSystem() {
        if (operationSystem == null && isMac()) {
            operationSystem = new MacOSSystem();
        }
        return operationSystem;
    }

    /**
     * Gives "mac" while isMac returns true, and "win" otherwise.
     */
    public static String getProfile() {
        return isMac() ? "mac" : "win";
    }
}

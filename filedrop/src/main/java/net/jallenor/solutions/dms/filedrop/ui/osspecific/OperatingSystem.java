/*
 * Routes look-and-feel setup and parent-window lookup to a lazily created platform implementation,
 * which here is the Mac one. setupPLaF stores the dark-mode result that isDarkMode later reads.
 */
package net.jallenor.solutions.dms.filedrop.ui.osspecific;

import net.jallenor.solutions.dms.filedrop.model.ParentWindow;
import net.jallenor.solutions.dms.filedrop.ui.osspecific.mac.MacOSSystem;

public abstract class OperatingSystem {

  private static AbstractOperationSystem operationSystem;
  /**
   * Stays null until setupPLaF runs, so isDarkMode reports false before then.
   */
  private static Boolean darkMode;

  /**
   * Setup look and feel depending on the used operating system.
   */
  public static void setupPLaF() {
    if (isMac()) {
      darkMode = MacOSSystem.setupPLaF();
    }
  }

  public static boolean isMac() {
    // Returns true unconditionally, so every Mac branch here is taken.
    return true;
  }

  public static boolean isDarkMode() {
    return Boolean.TRUE.equals(darkMode);
  }

  public static ParentWindow getParentWindow(final String processName) {
    return getOperationSystem().getParentWindow(processName);
  }

  private static AbstractOperationSystem getOperationSystem() {
    if (operationSystem == null) {
      if (isMac()) {
        operationSystem = new MacOSSystem();
      }
    }
    return operationSystem;
  }


}

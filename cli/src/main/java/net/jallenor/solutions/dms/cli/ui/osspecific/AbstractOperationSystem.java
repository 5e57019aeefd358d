/*
 * Base type for platform code that finds a parent window from a process name.
 */
package net.jallenor.solutions.dms.cli.ui.osspecific;

import net.jallenor.solutions.dms.cli.model.ParentWindow;

abstract public class AbstractOperationSystem {

    abstract public ParentWindow getParentWindow(String processName);
}

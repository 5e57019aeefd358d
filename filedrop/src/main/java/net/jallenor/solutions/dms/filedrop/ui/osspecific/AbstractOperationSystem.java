/*
 * Declares the per-platform contract for finding a parent window by title.
 */
package net.jallenor.solutions.dms.filedrop.ui.osspecific;

import net.jallenor.solutions.dms.filedrop.model.ParentWindow;

public abstract class AbstractOperationSystem {

    public abstract ParentWindow getParentWindow(final String parentTitle);

}

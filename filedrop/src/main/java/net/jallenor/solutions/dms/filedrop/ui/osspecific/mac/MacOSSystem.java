package net.jallenor.solutions.dms.filedrop.ui.osspecific.mac;

import com.formdev.flatlaf.FlatLightLaf;

import net.jallenor.solutions.dms.filedrop.model.ParentWindow;
import net.jallenor.solutions.dms.filedrop.ui.osspecific.AbstractOperationSystem;

public class MacOSSystem extends AbstractOperationSystem {

    /**
     * Sets up the look and feel.
     *
     * @return <code>true</code> iff a dark look and feel is used
     */
    public static boolean setupPLaF() {
        FlatLightLaf.setup();
        return false;
    }

    /**
     * The window of the calling process is not known here; the caller centers on the screen.
     */
    @Override
    public ParentWindow getParentWindow(final String parentTitle) {
        return null;
    }
}

package net.jallenor.solutions.dms.cli.ui.osspecific.mac;

import com.formdev.flatlaf.FlatLightLaf;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import net.jallenor.solutions.dms.cli.model.ParentWindow;
import net.jallenor.solutions.dms.cli.ui.osspecific.AbstractOperationSystem;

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
     * The window of the calling process is not known on every system, so the upload window is centered on the screen.
     */
    @Override
    public ParentWindow getParentWindow(String processName) {
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        return new ParentWindow(screen.x, screen.y, screen.width, screen.height);
    }
}

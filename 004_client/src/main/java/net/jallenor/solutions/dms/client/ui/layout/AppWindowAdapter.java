/*
 * Implements every AppWindowListener callback with an empty body, so a subclass can override only
 * the window events it needs.
 */
package net.jallenor.solutions.dms.client.ui.layout;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class AppWindowAdapter implements AppWindowListener {
    /**
     * An event whose method the subclass does not override is ignored without any effect.
     */
    @Override
    public void onLocationChanged(Point bounds) {

    }

    @Override
    public void onSizeChanged(Dimension bounds) {

    }

    @Override
    public void onBoundsChanged(Rectangle bounds) {

    }

    @Override
    public void onMaximized(Rectangle bounds) {

    }

    @Override
    public void onNormalized(Rectangle bounds) {

    }
}

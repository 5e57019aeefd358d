/*
 * Declares five callbacks that receive a window's new location, size or full bounds, the last also
 * on maximizing and on returning to normal.
 */
package net.jallenor.solutions.dms.client.ui.layout;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public interface AppWindowListener {
    void onLocationChanged(Point bounds);

    void onSizeChanged(Dimension bounds);

    void onBoundsChanged(Rectangle bounds);

    void onMaximized(Rectangle bounds);

    void onNormalized(Rectangle bounds);
}

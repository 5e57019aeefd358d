/*
 * Callbacks for main-window geometry changes: location, size, combined bounds, and switching
 * between the maximized and normal states.
 */
package net.jallenor.solutions.desktopclient.ui.general;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public interface AppWindowListener {

    void onLocationChanged(Point newLocation);

    void onSizeChanged(Dimension newSize);

    void onBoundsChanged(Rectangle newBound);

    void onMaximized(Rectangle oldSavedBounds);

    void onNormalized(Rectangle newBounds);

}

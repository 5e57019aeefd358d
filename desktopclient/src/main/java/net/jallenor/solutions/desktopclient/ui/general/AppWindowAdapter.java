/*
 * No-op implementation of every AppWindowListener callback, so a listener can extend it and
 * override only the window events it cares about.
 */
package net.jallenor.solutions.desktopclient.ui.general;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class AppWindowAdapter implements AppWindowListener {

    @Override
    public void onLocationChanged(Point newLocation) {
    }

    @Override
    public void onSizeChanged(Dimension newSize) {
    }

    @Override
    public void onBoundsChanged(Rectangle newBounds) {
    }

    @Override
    public void onMaximized(Rectangle savedBounds) {
    }

    @Override
    public void onNormalized(Rectangle newBounds) {
    }

}

/*
 * Tracks a frame's bounds on macOS from component resize and move events and notifies registered
 * listeners. They hear about size, location and bounds changes, and about entering or leaving a
 * full-screen state, which is detected by a y of 0. The shared fields currentBounds and maximized
 * decide which notifications fire. installListeners must be called to start tracking, and
 * listeners are added through the list getter.
 */
package net.jallenor.solutions.desktopclient.ui.osspecific.mac;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.ui.general.AppWindowListener;

@Mac
@Slf4j
@NoArgsConstructor(access = AccessLevel.PUBLIC)
@ToString
@Getter
public class MacWindowFrameManager {
    /**
     * Holds the last non-full-screen bounds; it is not updated while the window is at y 0.
     */
    private Rectangle currentBounds;
    private boolean maximized;
    private JFrame frame;
    private final List<AppWindowListener> listeners = new ArrayList<>();

    public void installListeners (JFrame frame)
    {
        this.frame = frame;
        frame.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized (ComponentEvent e) {
                onComponentChanged(e.getComponent().getBounds());
            }

            @Override
            public void componentMoved (ComponentEvent e) {
                onComponentChanged(e.getComponent().getBounds());
            }


        });
    }

    private void onComponentChanged (Rectangle bounds)
    {
        // While already maximized, further events at y 0 are ignored.
        if (bounds.y == 0) { //fullscreen
            if (!isMaximized())
                onMaximized(bounds);
        } else //normal
        {
            // Leaving full screen sends only onNormalized. Example: stored (100,50,800,600), then
            // maximize, then return to (100,50,800,600) gives only onNormalized. A later move to
            // (120,50) fires bounds and location changes but no size change.
            if (isMaximized())
                onNormalize(bounds);
            else if (!bounds.equals(currentBounds)) {
                // The previous value is kept before onBoundsChanged overwrites it. It is null on
                // the first event, so location and size both fire then.
                Rectangle previousBounds = currentBounds;
                onBoundsChanged(bounds);
                if (previousBounds == null || !bounds.getLocation().equals(previousBounds.getLocation()))
                    onLocationChanged(bounds.getLocation());
                if (previousBounds == null || !bounds.getSize().equals(previousBounds.getSize()))
                    onSizeChanged(bounds.getSize());
            }
        }
    }

    private void onSizeChanged(Dimension dimension) {
       log.debug("Size changed: {}", this);
       listeners.forEach(l -> l.onSizeChanged(dimension));
    }

    private void onLocationChanged(Point location) {
        log.debug("Location changed: {}", this);
        listeners.forEach(l -> l.onLocationChanged(location));
    }

    private void onBoundsChanged(Rectangle bounds) {
        // The bounds are stored before listeners run, so they read the new value.
        this.currentBounds = bounds;
        log.debug("Bounds changed: {}", this);
        listeners.forEach(l -> l.onBoundsChanged(bounds));
    }

    private void onMaximized (Rectangle bounds)
    {
        maximized = true;
        log.debug("Maximized: {}", this);
        // Maximize and normalize listeners are deferred with invokeLater, while the other
        // notifications run at once on the calling thread.
        SwingUtilities.invokeLater(() -> listeners.forEach(l -> l.onMaximized(bounds)));
    }

    private void onNormalize(Rectangle bounds) {
        maximized = false;
        log.debug("Normalized: {}", this);
        SwingUtilities.invokeLater(() -> listeners.forEach(l -> l.onNormalized(bounds)));
    }
}

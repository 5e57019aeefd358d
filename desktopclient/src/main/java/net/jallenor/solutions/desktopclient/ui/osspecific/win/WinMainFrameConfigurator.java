/*
 * Routes a main frame's close button through the app delegate and tracks whether the frame is
 * maximized, so that its normal bounds can be read back. createUI must run first: it stores the
 * frame and installs both listeners, and getCurrentBounds relies on the stored frame and the
 * maximized flag those listeners keep.
 */
package net.jallenor.solutions.desktopclient.ui.osspecific.win;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

import javax.swing.JFrame;

import net.jallenor.solutions.desktopclient.ui.general.AppDelegate;
import net.jallenor.solutions.desktopclient.ui.general.MainFrame;
import net.jallenor.solutions.desktopclient.ui.osspecific.MainFrameConfigurator;

public class WinMainFrameConfigurator implements MainFrameConfigurator {
    private JFrame frame;
    /**
     * Set by the state listener; true only while the frame's newest state is exactly
     * MAXIMIZED_BOTH.
     */
    private boolean maximized = false;

    @Override
    public void createUI(MainFrame mainFrame, AppDelegate appDelegate)
    {
        this.frame = mainFrame.getFrame();
        // Clicking close does not close the frame by itself; the windowClosing handler calls
        // onPrepareClose instead.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        mainFrame.getFrame().addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                appDelegate.onPrepareClose();
            }
        });

        mainFrame.getFrame().addWindowStateListener(new WindowStateListener() {
            @Override
            public void windowStateChanged(WindowEvent e) {
                maximized = (e.getNewState() == Frame.MAXIMIZED_BOTH);
            }
        });
    }

    @Override
    public Rectangle getCurrentBounds(MainFrame mainFrame)
    {
        // Null before createUI or while maximized, so only bounds of a non-maximized frame are
        // returned.
        return this.frame != null && !maximized ? this.frame.getBounds() : null;
    }
}

/*
 * Sets up the main frame on macOS. Layout saving is switched off while the window is maximized and
 * back on when it is normal again, and the full-content transparent title bar is enabled where
 * supported. Window closing and the system Quit, Preferences and About actions go to the app
 * delegate. Both closing and Quit call onPrepareClose instead of ending the application directly.
 * Bounds are read from the frame manager's tracked state.
 */
package net.jallenor.solutions.desktopclient.ui.osspecific.mac;

import com.formdev.flatlaf.util.SystemInfo;

import java.awt.Desktop;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.desktopclient.ui.general.AppDelegate;
import net.jallenor.solutions.desktopclient.ui.general.AppWindowAdapter;
import net.jallenor.solutions.desktopclient.ui.general.MainFrame;
import net.jallenor.solutions.desktopclient.ui.layout.AppLayoutService;
import net.jallenor.solutions.desktopclient.ui.osspecific.MainFrameConfigurator;

@RequiredArgsConstructor
public class MacMainFrameConfigurator implements MainFrameConfigurator {

    private final MacWindowFrameManager windowFrameManager;
    private final AppLayoutService appLayoutService;

    @Override
    public void createUI(MainFrame mainFrame, AppDelegate appDelegate) {
        final JFrame frame = mainFrame.getFrame();
        windowFrameManager.installListeners(frame);
        windowFrameManager.getListeners().add(new AppWindowAdapter() {

            @Override
            public void onMaximized(Rectangle bounds) {
                //do not save maximized layouts
                appLayoutService.setSaveLayouts(false);
            }

            @Override
            public void onNormalized(Rectangle bounds) {
                //save layouts again
                appLayoutService.setSaveLayouts(true);
            }
        });

        //enable transparent title bar
        if (SystemInfo.isMacFullWindowContentSupported) {
            frame.getRootPane().putClientProperty("apple.awt.transparentTitleBar", true);
            frame.getRootPane().putClientProperty("apple.awt.fullWindowContent", true);
        }

        // The frame is not disposed on close; the windowClosing handler below hands the decision
        // to the delegate.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        Desktop.getDesktop().setQuitHandler((e,response)->{
            // The system quit is cancelled so that the delegate's close preparation controls
            // shutdown.
            response.cancelQuit();
            appDelegate.onPrepareClose();
        });
        Desktop.getDesktop().setPreferencesHandler((e) -> appDelegate.showPreferences());
        Desktop.getDesktop().setAboutHandler((e) -> appDelegate.showAboutWindow());

        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                appDelegate.onPrepareClose();
            }
        });
    }

    @Override
    public Rectangle getCurrentBounds(MainFrame mainFrame) {
        // The frame argument is ignored. The tracked bounds stay null until a move or resize with
        // a non-zero y has been seen.
        return windowFrameManager.getCurrentBounds();
    }
}

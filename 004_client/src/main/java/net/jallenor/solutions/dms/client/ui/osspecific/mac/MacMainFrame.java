/*
 * The main macOS application window, set up once by Spring after injection. Setup links the shared
 * toolbar to the delegate and the layout builder, and ties maximize and restore to layout saving.
 * It then runs the common frame setup and adds Mac-only pieces: a transparent full-content title
 * bar where supported, and system quit, preferences and about handlers. Both window close and
 * system quit go to the delegate's prepare-close step.
 */
package net.jallenor.solutions.dms.client.ui.osspecific.mac;

import com.formdev.flatlaf.util.SystemInfo;

import jakarta.annotation.PostConstruct;

import java.awt.Desktop;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.config.ColorConfig;
import net.jallenor.solutions.dms.client.service.ActionService;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.AppDelegate;
import net.jallenor.solutions.dms.client.ui.general.DMSStatusBar;
import net.jallenor.solutions.dms.client.ui.layout.AppLayoutBuilder;
import net.jallenor.solutions.dms.client.ui.layout.AppLayoutService;
import net.jallenor.solutions.dms.client.ui.layout.AppWindowAdapter;
import net.jallenor.solutions.dms.client.ui.osspecific.AbstractMainFrame;
import net.jallenor.solutions.dms.security.service.AuthService;

import org.springframework.stereotype.Component;

@Component
@Mac
@Slf4j
public class MacMainFrame extends AbstractMainFrame {

    private final AppDelegate appDelegate;
    private final AppLayoutService appLayoutService;
    private final MacWindowFrameManager macWindowFrameManager;
    private final MacToolBar macToolBar;
    private final AppLayoutBuilder appLayoutBuilder;
    private final ColorConfig colorConfig;

    public MacMainFrame(AppPreferences appPreferences,
                        AppDelegate appDelegate,
                        DMSStatusBar statusBar,
                        ActionService actionService,
                        I18nService i18n,
                        AppLayoutService appLayoutService,
                        MacWindowFrameManager macWindowFrameManager,
                        MacToolBar macToolBar,
                        AppLayoutBuilder appLayoutBuilder,
                        ColorConfig colorConfig,
                        AuthService authService) {
        super(appPreferences, appDelegate, statusBar, actionService, i18n, authService);
        this.appDelegate = appDelegate;
        this.appLayoutService = appLayoutService;
        this.macWindowFrameManager = macWindowFrameManager;
        this.macToolBar = macToolBar;
        this.appLayoutBuilder = appLayoutBuilder;
        this.colorConfig = colorConfig;
    }

    @Override
    @PostConstruct
    public void createUI() {
        // Lets the toolbar receive the delegate's login, logout and backend-configured calls.
        appDelegate.getListeners().add(macToolBar);
        appLayoutBuilder.setAppToolBarProvider(this);
        macWindowFrameManager.installListeners(this);
        // Layout saving is turned off while the window is maximized and turned back on when the
        // window returns to normal size.
        macWindowFrameManager.getListeners().add(new AppWindowAdapter() {
            @Override
            public void onMaximized(Rectangle bounds) {
                appLayoutService.setSaveLayouts(false);
            }
            @Override
            public void onNormalized(Rectangle bounds) {
                appLayoutService.setSaveLayouts(true);
            }
        });
        // The common frame setup runs only after the provider and listeners above are in place.
        super.createUI();
        // Both properties make the title bar transparent and let the content extend beneath it.
        // They are set only when FlatLaf reports that the running system supports this.
        if (SystemInfo.isMacFullWindowContentSupported) {
            getRootPane().putClientProperty("apple.awt.transparentTitleBar", true);
            getRootPane().putClientProperty("apple.awt.fullWindowContent", true);
        }
        // Closing the window does not hide or dispose the frame by itself; the window listener
        // below passes closing to the delegate.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        Desktop.getDesktop().setQuitHandler((e, response) -> {
            // A system quit is always cancelled here, which leaves shutdown to the delegate's
            // prepare-close step.
            response.cancelQuit();
            appDelegate.onPrepareClose();
        });
        Desktop.getDesktop().setPreferencesHandler((e) -> appDelegate.showPreferences());
        Desktop.getDesktop().setAboutHandler((e) -> appDelegate.showAboutWindow());
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                appDelegate.onPrepareClose();
            }
        });
        onLoggedOut();
    }

    @Override
    public JComponent getLayoutToolBar(String layoutName) {
        // Only the app views panel gets a new spacer on each call. Every other layout name gets
        // the one shared toolbar, and a Swing component can sit in only one container at a time.
        if ("appViewsPanel".equals(layoutName)) {
            return new MacAppViewToolBarSpacer(colorConfig);
        }
        else {
            return macToolBar;
        }
    }

    @Override
    protected JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        createFileMenu(menuBar, "action.file");
        createDocumentMenu(menuBar, "action.document");
        createViewMenu(menuBar, "action.view");
        createHelpMenu(menuBar, "action.help");
        return menuBar;
    }

    @Override
    protected Rectangle getCurrentBounds() {
        // The bounds come from the window frame manager instead of from the frame itself.
        return macWindowFrameManager.getCurrentBounds();
    }
}

/*
 * Spring Boot tests of the desktop library as wired by TestApp. They check that window bounds and
 * split-pane dividers stored at AppPreferences.shutdown come back on a new start, and that closing
 * the main window is passed to the app delegate. They also check that actions take their key
 * stroke and title from resources, that a missing message falls back to its formatted key, and
 * that a saved theme drives the look-and-feel setup. All tests share one context, so the stored
 * preferences, the frame and settingsService keep state from test to test.
 */
package net.jallenor.solutions.desktopclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.model.BasicAppSettings;
import net.jallenor.solutions.desktopclient.model.LayoutsConfig;
import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.desktopclient.ui.layout.AppLayoutBuilder;
import net.jallenor.solutions.desktopclient.ui.layout.AppLayoutService;
import net.jallenor.solutions.desktopclient.ui.osspecific.UISystem;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = TestApp.class)
class DesktopClientTest {

    /**
     * With the layout's relative init of 30, a width of 1000 puts the divider at 300, which the
     * divider test checks first.
     */
    private static final Dimension SIZE = new Dimension(1000, 600);

    @Autowired
    private AppPreferences appPreferences;
    @Autowired
    private TestApp.TestMainFrame mainFrame;
    @Autowired
    private TestApp.TestAppDelegate appDelegate;
    @Autowired
    private ActionService actionService;
    @Autowired
    private I18nService i18n;
    @Autowired
    private AppLayoutService appLayoutService;
    @Autowired
    private AppLayoutBuilder appLayoutBuilder;
    @Autowired
    private LayoutsConfig layoutsConfig;
    @Autowired
    private SettingsService<BasicAppSettings> settingsService;

    private final JPanel mainPanel = new JPanel(new BorderLayout());

    @BeforeEach
    void showLayout() {
        // as in the programs, a layout is shown before the app shuts down
        appLayoutService.selectLayout("main", mainPanel, SIZE);
    }

    @Test
    void windowBoundsStoredAtShutdownComeBackAtNextStart() {
        mainFrame.setBounds(new Rectangle(10, 20, 640, 480));
        appPreferences.shutdown();

        // Shrinking the frame to 1x1 proves that initUI restores the stored bounds rather than
        // keeping the current ones.
        mainFrame.setBounds(0, 0, 1, 1);
        mainFrame.initUI();

        assertEquals(new Rectangle(10, 20, 640, 480), mainFrame.getBounds());
    }

    @Test
    void closingTheWindowAsksTheAppDelegateAndKeepsTheWindow() {
        mainFrame.showMainFrame();
        try {
            // The frame's closing handling calls the delegate's onPrepareClose, which
            // TestAppDelegate counts, and leaves the frame visible.
            mainFrame.dispatchEvent(new WindowEvent(mainFrame, WindowEvent.WINDOW_CLOSING));

            assertEquals(1, appDelegate.closeRequests);
            assertTrue(mainFrame.isVisible());
        } finally {
            // The frame is hidden in finally so that a failed assertion does not leave the shared
            // frame shown for other tests.
            mainFrame.setVisible(false);
        }
    }

    @Test
    void actionGetsKeyStrokeOfItsMappingFileAndTitleOfItsMessage() {
        Action quit = actionService.getAction("action.quit");

        // "control Q" comes from the key mapping for action.quit, and "Quit" from its English
        // message, as TestApp's locale provider returns English.
        assertEquals(KeyStroke.getKeyStroke("control Q"), quit.getValue(Action.ACCELERATOR_KEY));
        assertEquals("Quit", quit.getValue(Action.NAME));
    }

    @Test
    void textWithoutMessageShowsItsKeyWithArguments() {
        // No message exists for this key, so the key itself is formatted and {0} becomes "DMS".
        assertEquals("no message for DMS", i18n.t("no message for {0}", "DMS"));
    }

    @Test
    void dividerMovedByTheUserComesBackAtNextStart() {
        JSplitPane splitPane = splitPaneOf(mainPanel);
        assertEquals(300, splitPane.getDividerLocation());

        splitPane.setDividerLocation(420);
        appPreferences.shutdown();

        // A new AppLayoutService over the same preferences acts as the next start; init reads the
        // divider stored at shutdown.
        AppLayoutService nextStart = new AppLayoutService(appLayoutBuilder, appPreferences, layoutsConfig);
        nextStart.init();
        JPanel nextPanel = new JPanel(new BorderLayout());
        nextStart.selectLayout("main", nextPanel, SIZE);

        assertEquals(420, splitPaneOf(nextPanel).getDividerLocation());
    }

    @Test
    void themeSavedInTheSettingsIsSetUpAtNextStart() {
        // The theme is stored through the shared settings service; setupPLaF reads it for TestApp
        // as a program does at start.
        settingsService.getAppSettings().getGeneral().setTheme("dark");
        settingsService.saveSettings();

        UISystem.setupPLaF(TestApp.class);

        assertTrue(UISystem.isDarkMode());
    }

    private static JSplitPane splitPaneOf(JPanel parent) {
        // Relies on the structure AppLayoutBuilder builds: the parent's first child is a panel,
        // and that panel's first child is the split pane.
        return (JSplitPane) ((JPanel) parent.getComponent(0)).getComponent(0);
    }
}

/*
 * Builds the application's main window: the parent class creates the frame, then a status bar is
 * added along its bottom edge, and the menu bar is assembled differently for Mac and Windows. On
 * Mac, panels get their toolbars through getLayoutToolBar; on Windows, the menu bar itself carries
 * Quit, About and a search field pushed to the right. The login, logout and admin-view menu items
 * are kept in fields so the login callbacks can toggle their visibility. Those callbacks need the
 * menu bar to exist first, because the fields are only assigned in createFileMenu.
 */
package net.jallenor.solutions.dms.client.ui.osspecific;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.config.OperatingSystem;
import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.UIUtils;
import net.jallenor.solutions.desktopclient.ui.general.AbstractAppDelegate;
import net.jallenor.solutions.desktopclient.ui.general.AbstractMainFrame;
import net.jallenor.solutions.desktopclient.ui.general.AppToolBar;
import net.jallenor.solutions.desktopclient.ui.layout.AppLayoutBuilder;
import net.jallenor.solutions.desktopclient.ui.osspecific.MainFrameConfigurator;
import net.jallenor.solutions.desktopclient.ui.osspecific.mac.MacLeftViewToolBarSpacer;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.ui.general.AppDelegateListener;
import net.jallenor.solutions.dms.client.ui.general.DMSStatusBar;
import net.jallenor.solutions.dms.client.ui.osspecific.win.WinSearchField;
import net.jallenor.solutions.dms.security.model.SystemPermission;
import net.jallenor.solutions.dms.security.service.AuthService;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class AppMainFrame extends AbstractMainFrame implements AppDelegateListener {

    // services
    private final I18nService i18n;
    private final ActionService actionService;
    private final AuthService authService;
    private final ColorConfig colorConfig;
    private final UIUtils uIUtils;

    // components
    private final AppToolBar appToolBar;
    private final DMSStatusBar statusBar;

    // menu items
    private JMenuItem loginMenuItem, logoutMenuItem, adminViewMenuItem;

    /**
     * Constructor for AppMainFrame.
     */
    public AppMainFrame(
            AppPreferences appPreferences,
            AbstractAppDelegate appDelegate,
            MainFrameConfigurator mainFrameConfigurator,
            AppLayoutBuilder appLayoutBuilder,
            I18nService i18n,
            ActionService actionService,
            AuthService authService,
            ColorConfig colorConfig,
            UIUtils uIUtils,
            AppToolBar appToolBar,
            DMSStatusBar statusBar
    ) {
        super(appPreferences, appDelegate, mainFrameConfigurator, appLayoutBuilder);
        this.i18n = i18n;
        this.actionService = actionService;
        this.authService = authService;
        this.colorConfig = colorConfig;
        this.uIUtils = uIUtils;

        this.appToolBar = appToolBar;
        this.statusBar = statusBar;
    }

    /**
     * Runs after Spring has injected all dependencies; the parent builds the frame first, and only
     * then is the status bar placed in the south region of the content pane.
     */
    @PostConstruct
    @Override
    public void createUI() {
        super.createUI();

        // add additional components to the main frame
        getContentPane().add(statusBar, BorderLayout.SOUTH);
    }

    @Override
    public JComponent getLayoutToolBar(String panelName) {
        // On Mac, the tag tree panel gets a spacer painted in the bar background colour, while
        // every other panel receives the single shared toolbar component; on any other system null
        // is returned for all panels.
        if (OperatingSystem.isMac()) {
            if ("tagTreePanel".equals(panelName)) {
                return new MacLeftViewToolBarSpacer(colorConfig.getBarBackground());
            }
            return appToolBar.getComponent();
        }
        return null;
    }

    @Override
    protected JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();

        // The first menu's label key is "action.file" on Mac and "action.dms" elsewhere; the help
        // menu key is "?" off Mac, and both keys are passed through i18n.t.
        String appMenuActionName = OperatingSystem.isMac() ? "action.file" : "action.dms";
        JMenu appMenu = createFileMenu(menuBar, appMenuActionName);
        createDocumentMenu(menuBar, "action.document");
        String helpMenuActionName = OperatingSystem.isMac() ? "action.help" : "?";
        JMenu helpMenu = createHelpMenu(menuBar, helpMenuActionName);
        // Quit goes at the end of the app menu after a separator, and About is inserted at index 0
        // of the help menu so it appears above Release Notes.
        if (OperatingSystem.isWin()) {
            appMenu.add(new JSeparator());
            appMenu.add(new JMenuItem(actionService.getAction(Actions.quit)));

            helpMenu.insert(new JMenuItem(actionService.getAction(Actions.about)), 0);

            // add horizontal glue to push the search field to the right
            menuBar.add(Box.createHorizontalGlue());

            WinSearchField searchField = new WinSearchField(uIUtils, actionService);
            searchField.getActionListeners().add(this::onSearch);
            // Rebinds the shared searchSelect action so that choosing it, including from the
            // Document menu, focuses this field; invokeLater defers the focus request until the
            // current event has finished.
            actionService.getAction(Actions.searchSelect).setActionListener(e -> {
                SwingUtilities.invokeLater(searchField::requestFocus);
            });

            menuBar.add(searchField);
        }

        return menuBar;
    }

    /**
     * Creates the menu, attaches it to the bar at once and returns it, so createMenuBar can append
     * Windows-only items later; it also captures the login, logout and admin items into fields.
     */
    protected JMenu createFileMenu(JMenuBar menuBar, String menuName) {
        JMenu ret = new JMenu(i18n.t(menuName));
        menuBar.add(ret);

        ret.add(loginMenuItem = new JMenuItem(actionService.getAction(Actions.login)));
        ret.add(new JMenuItem(actionService.getAction(Actions.changePassword)));
        ret.add(logoutMenuItem = new JMenuItem(actionService.getAction(Actions.logout)));
        ret.add(new JSeparator());

        // Settings is listed here only on Windows.
        if (OperatingSystem.isWin()) {
            ret.add(new JMenuItem(actionService.getAction(Actions.showSettings)));
        }
        ret.add(adminViewMenuItem = new JMenuItem(actionService.getAction(Actions.showAdmin)));
        ret.add(new JSeparator());

        ret.add(new JMenuItem(actionService.getAction(Actions.tagAdd)));
        ret.add(new JMenuItem(actionService.getAction(Actions.tagRename)));
        ret.add(new JMenuItem(actionService.getAction(Actions.tagDelete)));
        ret.add(new JSeparator());
        ret.add(new JMenuItem(actionService.getAction(Actions.tagsReload)));

        return ret;
    }

    /**
     * The document menu is built the same way as the file menu, and its return value is not used
     * by createMenuBar.
     */
    protected JMenu createDocumentMenu(JMenuBar menuBar, String menuName) {
        JMenu ret = new JMenu(i18n.t(menuName));
        menuBar.add(ret);

        ret.add(new JMenuItem(actionService.getAction(Actions.documentNew)));
        ret.add(new JSeparator());

        ret.add(new JMenuItem(actionService.getAction(Actions.documentPrint)));

        ret.add(new JMenuItem(actionService.getAction(Actions.documentExport)));

        ret.add(new JMenuItem(actionService.getAction(Actions.documentMoveToTrash)));
        ret.add(new JSeparator());

        // This item runs whatever listener was last set on searchSelect, for example the one
        // installed in createMenuBar on Windows.
        ret.add(new JMenuItem(actionService.getAction(Actions.searchSelect)));

        return ret;
    }

    protected JMenu createHelpMenu(JMenuBar menuBar, String menuName) {
        JMenu ret = new JMenu(i18n.t(menuName));
        menuBar.add(ret);

        ret.add(new JMenuItem(actionService.getAction(Actions.releaseNotes)));

        return ret;
    }

    /**
     * Forwards the search field's event unchanged to the shared search action, so the action
     * receives the field's event as its source.
     */
    private void onSearch(ActionEvent e) {
        actionService.getAction(Actions.search).actionPerformed(e);
    }

    @Override
    public void onBackendConfigured() {

    }

    /**
     * Called when the user is logged in.
     */
    @Override
    public void onLoggedIn() {
        loginMenuItem.setVisible(false);
        logoutMenuItem.setVisible(true);

        // Admin visibility comes from the current user's system permissions; authService.getUser()
        // must return a user by the time this callback runs.
        boolean isAdmin = authService.getUser().getSystemPermissions().contains(SystemPermission.admin);
        adminViewMenuItem.setVisible(isAdmin);
    }

    /**
     * Called when the user is logged out.
     */
    @Override
    public void onLoggedOut() {
        loginMenuItem.setVisible(true);
        logoutMenuItem.setVisible(false);

        // The admin item is hidden on logout whatever the previous user's permissions were.
        adminViewMenuItem.setVisible(false);
    }

}

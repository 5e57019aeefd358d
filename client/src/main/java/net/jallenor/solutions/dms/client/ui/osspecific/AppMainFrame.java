/*
 * A Spring-managed main window that extends AbstractMainFrame, adds a status bar and builds the
 * menu bar from ActionService actions. On macOS it uses the action.file and action.help menu
 * titles and supplies per-layout toolbars. On Windows it adds Quit, About and Settings items and
 * puts a search field in the menu bar. As an AppDelegateListener it shows or hides the login,
 * logout and admin items when the auth state changes. Those items are assigned in createFileMenu,
 * so the menu bar must exist before onLoggedIn or onLoggedOut is called.
 */
package net.jallenor.solutions.dms.client.ui.osspecific;

import static net.jallenor.solutions.desktopclient.config.OperatingSystem.isMac;
import static net.jallenor.solutions.desktopclient.config.OperatingSystem.isWin;
import static net.jallenor.solutions.dms.client.model.Actions.*;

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
import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.UIUtils;
import net.jallenor.solutions.desktopclient.ui.general.AbstractAppDelegate;
import net.jallenor.solutions.desktopclient.ui.general.AbstractMainFrame;
import net.jallenor.solutions.desktopclient.ui.general.AppToolBar;
import net.jallenor.solutions.desktopclient.ui.layout.AppLayoutBuilder;
import net.jallenor.solutions.desktopclient.ui.osspecific.MainFrameConfigurator;
import net.jallenor.solutions.desktopclient.ui.osspecific.mac.MacLeftViewToolBarSpacer;
import net.jallenor.solutions.dms.client.ui.general.AppDelegateListener;
import net.jallenor.solutions.dms.client.ui.general.DMSStatusBar;
import net.jallenor.solutions.dms.client.ui.osspecific.win.WinSearchField;
import net.jallenor.solutions.dms.security.model.SystemPermission;
import net.jallenor.solutions.dms.security.service.AuthService;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class AppMainFrame extends AbstractMainFrame implements AppDelegateListener {

    private final I18nService i18n;
    private final ActionService actionService;
    private final AuthService authService;
    private final ColorConfig colorConfig;
    private final UIUtils uIUtils;
    private final AppToolBar appToolBar;
    private final DMSStatusBar statusBar;

    // reflect auth status
    private JMenuItem loginMenuItem, logoutMenuItem;
    private JMenuItem adminViewMenuItem;

    public AppMainFrame(AppPreferences appPreferences,
                        // --- Platform specific delegate and MainFrameConfigurator
                        AbstractAppDelegate appDelegate,
                        MainFrameConfigurator mainFrameConfigurator, AppLayoutBuilder appLayoutBuilder,
                        I18nService i18n, ActionService actionService, AuthService authService,
                        ColorConfig colorConfig, UIUtils uIUtils, AppToolBar appToolBar, DMSStatusBar statusBar) {
        super(appPreferences, appDelegate, mainFrameConfigurator, appLayoutBuilder);
        this.i18n = i18n;
        this.actionService = actionService;
        this.authService = authService;
        this.colorConfig = colorConfig;
        this.uIUtils = uIUtils;
        this.appToolBar = appToolBar;
        this.statusBar = statusBar;
    }

    @Override
    @PostConstruct
    public void createUI() {
        super.createUI();

        // StatusBar
        getContentPane().add(statusBar, BorderLayout.SOUTH);
    }

    /**
     * On macOS the tagTreePanel layout gets a spacer in the bar background colour, and every other
     * layout name shares the single app toolbar component. On any other system this returns null
     * for every layout.
     */
    public JComponent getLayoutToolBar(String layoutName) {

        if (isMac()) {
            // spacer above the tag tree panel
            if ("tagTreePanel".equals(layoutName)) {
                return new MacLeftViewToolBarSpacer(colorConfig.getBarBackground());
            }
            // otherwise the app tool bar
            return appToolBar.getComponent();
        }

        return null;
    }

    protected JMenuBar createMenuBar() {

        var menuBar = new JMenuBar();
        // The first menu's key is action.file on macOS and action.dms elsewhere. The help menu's
        // key is action.help on macOS, and elsewhere the literal "?" is passed to i18n.t.
        var fileMenu = createFileMenu(menuBar, isMac() ? "action.file" : "action.dms");
        createDocumentMenu(menuBar, "action.document");
        var helpMenu = createHelpMenu(menuBar, isMac() ? "action.help" : "?");

        // On Windows, Quit is appended to the end of the first menu and About is inserted at the
        // top of the help menu.
        if (isWin()) {
            fileMenu.add(new JSeparator());
            fileMenu.add(new JMenuItem(actionService.getAction(quit)));

            helpMenu.insert(new JMenuItem(actionService.getAction(about)), 0);

            // add the search field into the global menu bar
            menuBar.add(Box.createHorizontalGlue());
            // The horizontal glue added just before this pushes the search field to the right edge
            // of the menu bar.
            var searchField = new WinSearchField(uIUtils, actionService);
            // Search text from the field is forwarded to the search action through onSearch.
            searchField.getActionListeners().add(this::onSearch);
            // searchSelect is also listed in the Document menu. invokeLater defers the focus
            // request until the current event, such as the menu selection, has finished
            // processing.
            actionService.getAction(searchSelect).setActionListener(e -> SwingUtilities.invokeLater(searchField::requestFocus));

            menuBar.add(searchField);
        }

        return menuBar;
    }

    protected JMenu createFileMenu(JMenuBar menuBar, String actionTitle) {
        var fileMenu = new JMenu(i18n.t(actionTitle));
        menuBar.add(fileMenu);
        // References are kept only for the login, logout and admin items, because the auth
        // callbacks toggle them. The other items are never touched again.
        fileMenu.add(loginMenuItem = new JMenuItem((actionService.getAction(login))));
        fileMenu.add(new JMenuItem(actionService.getAction(changePassword)));
        fileMenu.add(logoutMenuItem = new JMenuItem(actionService.getAction(logout)));
        fileMenu.add(new JSeparator());
        // The Settings item appears in this menu only on Windows.
        if (isWin()) {
            fileMenu.add(new JMenuItem((actionService.getAction(showSettings))));
        }
        fileMenu.add(adminViewMenuItem = new JMenuItem((actionService.getAction(showAdmin))));
        fileMenu.add(new JSeparator());
        fileMenu.add(new JMenuItem(actionService.getAction(tagAdd)));
        fileMenu.add(new JMenuItem(actionService.getAction(tagRename)));
        fileMenu.add(new JMenuItem(actionService.getAction(tagDelete)));
        fileMenu.add(new JSeparator());
        fileMenu.add(new JMenuItem(actionService.getAction(tagsReload)));
        return fileMenu;
    }

    protected JMenu createDocumentMenu(JMenuBar menuBar, String actionTitle) {
        var documentMenu = new JMenu(i18n.t(actionTitle));
        menuBar.add(documentMenu);
        documentMenu.add(new JMenuItem(actionService.getAction(documentNew)));
        documentMenu.add(new JSeparator());
        documentMenu.add(new JMenuItem(actionService.getAction(documentPrint)));
        documentMenu.add(new JMenuItem(actionService.getAction(documentExport)));
        documentMenu.add(new JMenuItem(actionService.getAction(documentMoveToTrash)));
        documentMenu.add(new JSeparator());
        documentMenu.add(new JMenuItem(actionService.getAction(searchSelect)));

        return documentMenu;
    }

    protected JMenu createHelpMenu(JMenuBar menuBar, String actionTitle) {
        var helpMenu = new JMenu(i18n.t(actionTitle));
        menuBar.add(helpMenu);
        helpMenu.add(new JMenuItem(actionService.getAction(releaseNotes)));
        return helpMenu;
    }

    // forward to the search action
    private void onSearch(ActionEvent e) {
        // The field's event is passed on unchanged, so the query text stays in its action command
        // and the field remains its source.
        actionService.getAction(search).actionPerformed(e);
    }

    @Override
    public void onBackendConfigured() {
        // not needed
    }

    // reflect auth status
    @Override
    public void onLoggedIn() {
        // After login, Login is hidden and Logout is shown.
        loginMenuItem.setVisible(false);
        logoutMenuItem.setVisible(true);

        // The admin item is visible only if the current user's system permissions contain admin.
        boolean isAdmin = authService.getUser().getSystemPermissions().contains(SystemPermission.admin);
        adminViewMenuItem.setVisible(isAdmin);
    }

    @Override
    public void onLoggedOut() {
        loginMenuItem.setVisible(true);
        logoutMenuItem.setVisible(false);
        // After logout the admin item is always hidden, whatever the previous user's permissions
        // were.
        adminViewMenuItem.setVisible(false);
    }

}

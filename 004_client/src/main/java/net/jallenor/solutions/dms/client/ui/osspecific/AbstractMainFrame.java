/*
 * Builds the main Swing window shared by all operating systems. After injection, createUI wires
 * the frame into the AppDelegate, puts a central main panel above the status bar, and asks the
 * subclass for its menu bar, which is expected to be assembled from the protected create*Menu
 * helpers. initUI then restores the saved window bounds before the delegate initialises its UI.
 * The bounds are kept under one preference key, and the login, logout and admin menu items are
 * toggled as the delegate reports login changes.
 */
package net.jallenor.solutions.dms.client.ui.osspecific;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.config.RectangleWrapper;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.service.ActionService;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.AppDelegate;
import net.jallenor.solutions.dms.client.ui.general.AppDelegateListener;
import net.jallenor.solutions.dms.client.ui.general.DMSStatusBar;
import net.jallenor.solutions.dms.security.model.DmsPermissions;
import net.jallenor.solutions.dms.security.service.AuthService;

@Slf4j
@RequiredArgsConstructor
public abstract class AbstractMainFrame extends JFrame implements MainFrame, AppDelegateListener {

  private static final String PREF_KEY = "mainFrame.bounds";

  private final AppPreferences appPreferences;

  private final AppDelegate appDelegate;
  private final DMSStatusBar statusBar;

  private final ActionService actionService;
  private final I18nService i18n;
  private final AuthService authService;

  private final JPanel mainPanel = new JPanel(new BorderLayout());

  /**
   * Assigned by createFileMenu and createViewMenu; onLoggedIn and onLoggedOut dereference them, so
   * the subclass menu bar must include both menus before any login event arrives.
   */
  private JMenuItem loginMenuItem;
  private JMenuItem logoutMenuItem;
  private JMenuItem adminViewMenuItem;

  @PostConstruct
  public void createUI() {
    // common code to all OSs
    appPreferences.getShutdownHooks().add(this::onShutdown);
    appDelegate.setMainFrame(this);
    appDelegate.getListeners().add(this);

    getContentPane().setLayout(new BorderLayout());
    // createMenuBar runs in the subclass, and that is where the menu item fields above get
    // assigned.
    setJMenuBar(createMenuBar());
    getContentPane().add(mainPanel, BorderLayout.CENTER);
    getContentPane().add(statusBar, BorderLayout.SOUTH);
  }

  protected abstract JMenuBar createMenuBar();

  @Override
  public void initUI() {
    // Bounds are set first, so the frame already has its saved size when the delegate initialises
    // the UI.
    loadProperties();
    appDelegate.initUI();
  }

  @Override
  public void showMainFrame() {
    setVisible(true);
  }

  @Override
  public void closeMainFrame() {
    // Preferences are shut down first because System.exit ends the JVM and nothing after it runs.
    appPreferences.shutdown();
    System.exit(0);
  }

  @Override
  public JFrame getFrame() {
    return this;
  }

  @Override
  public JPanel getMainPanel() {
    return mainPanel;
  }

  private void onShutdown(AppPreferences appPreferences) {
    storeProperties();
  }

  protected void loadProperties() {
    try {
      // Any exception here, whether from reading the stored value or converting it to a Rectangle,
      // falls back to the default below.
      setBounds(appPreferences.get(PREF_KEY, RectangleWrapper.class).asRectangle());
    } catch (Exception e) {
      log.warn("Failed to load mainFrame properties; defaulting.", e);
      // Default is 800 by 600 pixels at the top-left corner (0, 0).
      setBounds(0, 0, 800, 600);
    }
  }

  public void storeProperties() {
    // Saves the subclass's getCurrentBounds rather than getBounds, so each OS frame decides which
    // rectangle is remembered.
    appPreferences.put(PREF_KEY, new RectangleWrapper(getCurrentBounds()));
  }

  protected abstract Rectangle getCurrentBounds();

  @Override
  public void onBackendConfigured() {
    // nothing to do
  }

  @Override
  public void onLoggedIn() {
    loginMenuItem.setVisible(false);
    logoutMenuItem.setVisible(true);

    // The admin view appears only when the logged-in user holds DmsPermissions.admin.
    boolean isAdmin = authService.getUser().getPermissions().contains(DmsPermissions.admin);
    adminViewMenuItem.setVisible(isAdmin);
  }

  @Override
  public void onLoggedOut() {
    loginMenuItem.setVisible(true);
    logoutMenuItem.setVisible(false);

    // Hidden unconditionally on logout, since there is no user whose permissions could be checked.
    adminViewMenuItem.setVisible(false);
  }

  /**
   * Translates actionTitle for the menu label, adds the menu to menuBar at once, then fills it
   * with ActionService actions in separated groups: account, settings, tag editing and tag reload.
   */
  protected JMenu createFileMenu(JMenuBar menuBar, String actionTitle) {
    JMenu fileMenu = new JMenu(i18n.t(actionTitle));
    menuBar.add(fileMenu);

    // Assigning inside add keeps references for the login-state toggles; change password gets no
    // reference and stays visible in both states.
    fileMenu.add(loginMenuItem = new JMenuItem(actionService.getAction(Actions.login)));
    fileMenu.add(new JMenuItem(actionService.getAction(Actions.changePassword)));
    fileMenu.add(logoutMenuItem = new JMenuItem(actionService.getAction(Actions.logout)));

    fileMenu.add(new JSeparator());
    fileMenu.add(new JMenuItem(actionService.getAction(Actions.viewSettings)));

    fileMenu.add(new JSeparator());
    fileMenu.add(new JMenuItem(actionService.getAction(Actions.tagAdd)));
    fileMenu.add(new JMenuItem(actionService.getAction(Actions.tagRename)));
    fileMenu.add(new JMenuItem(actionService.getAction(Actions.tagDelete)));

    fileMenu.add(new JSeparator());
    fileMenu.add(new JMenuItem(actionService.getAction(Actions.tagsReload)));

    return fileMenu;
  }

  protected JMenu createDocumentMenu(JMenuBar menuBar, String actionTitle) {
    JMenu documentMenu = new JMenu(i18n.t(actionTitle));
    menuBar.add(documentMenu);

    documentMenu.add(new JMenuItem(actionService.getAction(Actions.documentNew)));

    documentMenu.add(new JSeparator());
    documentMenu.add(new JMenuItem(actionService.getAction(Actions.documentPrint)));
    documentMenu.add(new JMenuItem(actionService.getAction(Actions.documentExport)));
    documentMenu.add(new JMenuItem(actionService.getAction(Actions.documentMoveToTrash)));

    documentMenu.add(new JSeparator());
    documentMenu.add(new JMenuItem(actionService.getAction(Actions.searchSelect)));

    return documentMenu;
  }

  protected JMenu createViewMenu(JMenuBar menuBar, String actionTitle) {
    JMenu viewMenu = new JMenu(i18n.t(actionTitle));
    menuBar.add(viewMenu);

    viewMenu.add(new JMenuItem(actionService.getAction(Actions.viewDocuments)));
    viewMenu.add(new JMenuItem(actionService.getAction(Actions.viewSettings)));

    viewMenu.add(adminViewMenuItem = new JMenuItem(actionService.getAction(Actions.viewAdmin)));

    return viewMenu;
  }

  protected JMenu createHelpMenu(JMenuBar menuBar, String actionTitle) {
    JMenu helpMenu = new JMenu(i18n.t(actionTitle));
    menuBar.add(helpMenu);

    helpMenu.add(new JMenuItem(actionService.getAction(Actions.releaseNotes)));

    return helpMenu;
  }
}

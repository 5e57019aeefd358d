/*
 * Runs the client's session lifecycle. It binds application actions to handlers and shows the
 * login dialog for a chosen backend. On login or logout it notifies the registered
 * AppDelegateListeners and loads or clears client, tag, document and search state. Credentials
 * from each successful interactive login are cached by backend name, so switching backends can log
 * in again without a prompt. init subscribes to token refresh failures, shutdown and reported
 * errors, and initUI registers the listeners that later events reach.
 */
package net.jallenor.solutions.dms.client.ui.general;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.desktopclient.ui.general.AbstractAboutWindow;
import net.jallenor.solutions.desktopclient.ui.general.AbstractAppDelegate;
import net.jallenor.solutions.desktopclient.ui.general.AppToolBar;
import net.jallenor.solutions.desktopclient.ui.general.OkCancelDialog;
import net.jallenor.solutions.desktopclient.ui.layout.AppLayoutService;
import net.jallenor.solutions.dms.client.config.AppLayoutConfig;
import net.jallenor.solutions.dms.client.controller.AdminController;
import net.jallenor.solutions.dms.client.controller.DocumentController;
import net.jallenor.solutions.dms.client.controller.ErrorController;
import net.jallenor.solutions.dms.client.controller.SettingsController;
import net.jallenor.solutions.dms.client.controller.TagController;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.AppError;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.BackendWithLogin;
import net.jallenor.solutions.dms.client.model.Client;
import net.jallenor.solutions.dms.client.model.ErrorCode;
import net.jallenor.solutions.dms.client.service.BackendProvider;
import net.jallenor.solutions.dms.client.service.ClientService;
import net.jallenor.solutions.dms.client.service.DmsActionService;
import net.jallenor.solutions.dms.client.service.SearchService;
import net.jallenor.solutions.dms.client.service.UserService;
import net.jallenor.solutions.dms.client.ui.osspecific.AppMainFrame;
import net.jallenor.solutions.dms.security.exception.LoginFailedException;
import net.jallenor.solutions.dms.security.exception.TokenRefreshFailedException;
import net.jallenor.solutions.dms.security.model.SystemPermission;
import net.jallenor.solutions.dms.security.service.AuthService;
import net.jallenor.solutions.dms.security.service.SecurityConfigurationService;

import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;

@Component
@Slf4j
public class DmsAppDelegate extends AbstractAppDelegate {

  private final DmsActionService actionService;
  private final AuthService authService;
  private final DMSStatusBar statusBar;
  private final LoginPanel loginPanel;
  private final ClientService clientService;
  private final I18nService i18n;
  private final TagController tagController;
  private final ErrorController errorController;
  private final SecurityConfigurationService securityConfigurationService;
  private final AppPreferences appPreferences;
  private final DocumentController documentController;
  private final BackendProvider backendProvider;
  private final UserService userService;
  private final SettingsController settingsController;
  /**
   * Holds credentials for each backend that completed an interactive login, keyed by backend name.
   * Entries are added only after a successful login in onPrepareLogin, and onPrepareReLogin reads
   * them.
   */
  private final Map<String, BackendWithLogin> alreadyLoggedIn = new HashMap<>();
  private final SearchService searchService;
  private final PasswordChangePanel passwordChangePanel;
  private final AdminController adminController;
  private final AppLayoutService appLayoutService;
  private final AppToolBar appToolBar;

  public DmsAppDelegate(SettingsService<AppSettings> settingsService,
                        I18nService i18n,
                        AbstractAboutWindow aboutWindow,
                        DmsActionService actionService,
                        AuthService authService,
                        DMSStatusBar statusBar,
                        LoginPanel loginPanel,
                        ClientService clientService,
                        I18nService i18nService,
                        TagController tagController,
                        ErrorController errorController,
                        SecurityConfigurationService securityConfigurationService,
                        AppPreferences appPreferences,
                        DocumentController documentController,
                        BackendProvider backendProvider,
                        UserService userService,
                        SettingsController settingsController,
                        SearchService searchService,
                        PasswordChangePanel passwordChangePanel,
                        AdminController adminController,
                        AppLayoutService appLayoutService,
                        AppToolBar appToolBar) {
    super(settingsService, i18n, aboutWindow);
    this.actionService = actionService;
    this.authService = authService;
    this.statusBar = statusBar;
    this.loginPanel = loginPanel;
    this.clientService = clientService;
    // The field takes the i18nService argument, while the separate i18n argument goes only to the
    // superclass.
    this.i18n = i18nService;
    this.tagController = tagController;
    this.errorController = errorController;
    this.securityConfigurationService = securityConfigurationService;
    this.appPreferences = appPreferences;
    this.documentController = documentController;
    this.backendProvider = backendProvider;
    this.userService = userService;
    this.settingsController = settingsController;
    this.searchService = searchService;
    this.passwordChangePanel = passwordChangePanel;
    this.adminController = adminController;
    this.appLayoutService = appLayoutService;
    this.appToolBar = appToolBar;
  }

  /**
   * Filled by initUI and notified in list order on backend configuration, login and logout.
   */
  @Getter
  private final List<AppDelegateListener> listeners = new ArrayList<>();

  @PostConstruct
  @Override
  public void init() {
    // Token refresh failures force a logout, shutdown logs out, and every reported AppError is
    // shown against the main frame.
    super.init();

    authService.getTokenRefreshListeners().add(this::onTokenRefreshFailed);
    appPreferences.getShutdownHooks().add(this::onShutdown);
    errorController.getErrorReceivedListeners().add(this::onErrorReceived);
  }

  protected void configureActions() {
    actionService.getAction(Actions.about).setActionListener(e -> showAboutWindow());
    actionService.getAction(Actions.releaseNotes).setActionListener(e -> showReleaseNotes());
    actionService.getAction(Actions.quit).setActionListener(e -> onPrepareClose());
    // This handler receives the ActionEvent because the target backend name travels in its action
    // command.
    actionService.getAction(Actions.changeBackend).setActionListener(this::onChangeBackend);
    // A null backend makes LoginPanel preselect the backend stored after the last successful
    // login.
    actionService.getAction(Actions.login).setActionListener(e -> onPrepareLogin(null));
    actionService.getAction(Actions.logout).setActionListener(e -> onLogout());
    actionService.getAction(Actions.changePassword).setActionListener(e -> onChangePassword());
    actionService.getAction(Actions.showSettings).setActionListener(event -> showPreferences());
    actionService.getAction(Actions.showAdmin).setActionListener(event -> showAdmin());
  }

  /**
   * Acts only while unauthenticated. After OK it switches the backend, reinitializes security
   * configuration and notifies listeners, all before the login attempt. A failed login reopens the
   * dialog through recursion, so the loop ends only on success or Cancel.
   */
  public void onPrepareLogin(String backend) {
    if (!authService.isAuthenticated()) {
      actionService.setLoggedIn(false);
      loginPanel.initUI(backend);

      OkCancelDialog dialog = new OkCancelDialog(getMainFrame().getFrame(), i18n);
      dialog.setTitle(i18n.t("login.title"));
      dialog.createUI();
      dialog.getContentPane().add(loginPanel, BorderLayout.CENTER);
      dialog.pack();
      dialog.center();
      dialog.configureToBeClosedByEsc();
      dialog.setVisible(true);

      if (!dialog.isCanceled()) {
        backendProvider.setCurrentBackend(loginPanel.getBackend());
        securityConfigurationService.init();
        onBackendConfigured();
        login(loginPanel.getUsername(), loginPanel.getPassword());
        if (authService.isAuthenticated()) {
          // Preferences and the credential cache are written only after authentication succeeded,
          // so rejected input is not remembered.
          loginPanel.storeProperties();
          this.alreadyLoggedIn.put(loginPanel.getBackend().getName(), BackendWithLogin.builder()
              .backend(loginPanel.getBackend())
              .username(loginPanel.getUsername())
              .password(loginPanel.getPassword())
              .build());
        } else {
          // Passing the backend name keeps the failed backend selected and moves focus to the
          // username field.
          onPrepareLogin(loginPanel.getBackend().getName());
        }
      }
    }
  }

  /**
   * Uses cached credentials when the backend is known. If there are none, or the cached login
   * fails (which is also reported as loginFailed), it falls back to the login dialog.
   */
  public void onPrepareReLogin(String backend) {
    // check if backend is known
    BackendWithLogin alreadyLoggedInBackend = this.alreadyLoggedIn.get(backend);
    if (alreadyLoggedInBackend != null) {
      // Known. So use stored values to try login
      backendProvider.setCurrentBackend(alreadyLoggedInBackend.getBackend());
      securityConfigurationService.init();
      onBackendConfigured();
      login(alreadyLoggedInBackend.getUsername(), alreadyLoggedInBackend.getPassword());
      if (!authService.isAuthenticated()) {
        onPrepareLogin(backend);
      }
    } else {
      // Unknown. Ask the user for username and password
      onPrepareLogin(backend);
    }
  }

  /**
   * Runs after the backend switch and before login, so listeners see the new backend while still
   * unauthenticated.
   */
  private void onBackendConfigured() {
    listeners.forEach(AppDelegateListener::onBackendConfigured);
  }

  /**
   * Failures are reported as loginFailed instead of being thrown, so callers must check
   * isAuthenticated afterwards. The finally block refreshes the status bar whether the login
   * succeeded or failed.
   */
  private void login(String username, String password) {
    try {
      authService.login(username, password);
      onLoggedIn();
    } catch (LoginFailedException | IllegalArgumentException e) {
      errorController.handleError(ErrorCode.loginFailed, e);
    } finally {
      updateStatusBar();
    }
  }

  /**
   * Listeners are notified before the user's client data, tag tree and document descriptions are
   * loaded.
   */
  private void onLoggedIn() {
    actionService.setLoggedIn(true);
    listeners.forEach(AppDelegateListener::onLoggedIn);
    clientService.loadClientDataForUser(authService.getUser());
    tagController.initTreeWithUserData();
    documentController.loadDescriptions();
  }

  /**
   * The server logout comes first, then search results and client are cleared. The status bar is
   * refreshed only after clearClient, so it reads the cleared client.
   */
  private void onLogout() {
    authService.logout();
    searchService.removeAllResults();
    clientService.clearClient();
    actionService.setLoggedIn(false);
    listeners.forEach(AppDelegateListener::onLoggedOut);
    updateStatusBar();
    tagController.initTreeWithUserData();
    documentController.clear();
  }

  private void updateStatusBar() {
    Client client = clientService.getClient();
    statusBar.setClient(client != null ? client.getTitle() : "");
    updateStatusBarUsername();
  }

  private void updateStatusBarUsername() {
    String username = authService.getUser() != null ? authService.getUser().getName() : "";
    statusBar.setUsername(username);
  }

  /**
   * The failure is reported as tokenRefreshFailed, and the session then ends through the same
   * teardown as a manual logout.
   */
  private void onTokenRefreshFailed(TokenRefreshFailedException tokenRefreshFailedException) {
    errorController.handleError(ErrorCode.tokenRefreshFailed, tokenRefreshFailedException);
    onLogout();
  }

  /**
   * Selects the document layout at the frame's current size. The main frame is cast to
   * AppMainFrame, so any other frame type throws ClassCastException here. A second call would add
   * the same listeners again.
   */
  public void initUI() {
    appLayoutService.selectLayout(
        AppLayoutConfig.Layouts.document.name(),
        getMainFrame().getMainPanel(),
        getMainFrame().getFrame().getSize());
    if (appToolBar instanceof AppDelegateListener appDelegateListener) {
      listeners.add(appDelegateListener);
    }
    listeners.add((AppMainFrame)getMainFrame());
  }

  public void showPreferences() {
    processIfMainFrameInFocus( () -> settingsController.showSettings(getMainFrame().getFrame()) );
  }

  private void showAdmin() {
    // The authentication check comes first, so getUser is only read while logged in, and users
    // without the admin permission get nothing.
    if (authService.isAuthenticated() && authService.getUser().getSystemPermissions().contains(SystemPermission.admin)) {
      processIfMainFrameInFocus( () -> adminController.showAdmin(getMainFrame().getFrame()) );
    }
  }

  private void onShutdown(AppPreferences appPreferences) {
    log.info("Shutting down...");
    onLogout();
  }

  private void onErrorReceived(AppError appError) {
    errorController.showError(getMainFrame().getFrame(), appError);
  }

  public void showReleaseNotes() {
    processIfMainFrameInFocus( () -> ReleaseNotesWindow.showReleaseNotesWindow(getMainFrame().getFrame(), i18n) );
  }

  /**
   * The current session ends before the re-login, so a failed switch leaves the user logged out.
   */
  private void onChangeBackend(ActionEvent e) {
    onLogout();
    onPrepareReLogin(e.getActionCommand());
  }

  /**
   * Builds a new dialog around the shared PasswordChangePanel each time. changePassword runs only
   * after OK and receives the current user's name with the panel's trimmed passwords.
   */
  private void onChangePassword() {
    OkCancelDialog dialog = new OkCancelDialog(getMainFrame().getFrame(), i18n);
    dialog.setTitle(i18n.t("changePassword.title"));
    dialog.createUI();
    dialog.getContentPane().add(passwordChangePanel, BorderLayout.CENTER);
    // The fields are cleared and earlier listeners dropped before this dialog's OK-button callback
    // is added, so earlier dialogs are no longer driven by edits.
    passwordChangePanel.clearPasswords();
    passwordChangePanel.getPasswordChangeListeners().clear();
    passwordChangePanel.getPasswordChangeListeners().add(dialog::setOkButtonEnabled);
    // No edit has happened since registration, so the check runs once to set the initial OK state.
    // With empty fields that state is false, which disables OK.
    passwordChangePanel.checkPasswords();
    dialog.pack();
    dialog.configureToBeClosedByEsc();
    dialog.setVisible(true);

    if (!dialog.isCanceled()) {
      try {
        userService.changePassword(authService.getUser().getName(), passwordChangePanel.getOldPassword(), passwordChangePanel.getNewPassword());
        JOptionPane.showMessageDialog(getMainFrame().getFrame(), i18n.t("changePassword.password.changed"));
      } catch (HttpClientErrorException.Unauthorized e) {
        errorController.handleError(ErrorCode.passwordChangeWrongPassword, e);
      } catch (Exception e) {
        errorController.handleError(ErrorCode.passwordChangeFailed, e);
      }
    }
  }
}

/*
 * Coordinates the client session: wiring menu actions, logging in to a chosen backend, choosing a
 * client, logging out and closing the application. init registers the action handlers and the
 * listeners for token-refresh failures, shutdown and errors; initUI and every dialog here need
 * mainFrame set first. A successful login runs through onLoggedIn to client selection and then to
 * the tag and document controllers, and logout reverses this by selecting no client. Credentials
 * for each backend that accepted a login are kept in alreadyLoggedIn, so switching backends can
 * log in again without a dialog.
 */
package net.jallenor.solutions.dms.client.ui.general;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.FocusManager;
import javax.swing.JOptionPane;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.controller.AdminController;
import net.jallenor.solutions.dms.client.controller.AppViewsController;
import net.jallenor.solutions.dms.client.controller.DocumentController;
import net.jallenor.solutions.dms.client.controller.ErrorController;
import net.jallenor.solutions.dms.client.controller.TagController;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.AppError;
import net.jallenor.solutions.dms.client.model.AppView;
import net.jallenor.solutions.dms.client.model.BackendWithLogin;
import net.jallenor.solutions.dms.client.model.ErrorCode;
import net.jallenor.solutions.dms.client.service.ActionService;
import net.jallenor.solutions.dms.client.service.BackendProvider;
import net.jallenor.solutions.dms.client.service.ClientService;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.service.SearchService;
import net.jallenor.solutions.dms.client.service.SettingsService;
import net.jallenor.solutions.dms.client.service.UserService;
import net.jallenor.solutions.dms.client.ui.osspecific.MainFrame;
import net.jallenor.solutions.dms.security.exception.LoginFailedException;
import net.jallenor.solutions.dms.security.exception.TokenRefreshFailedException;
import net.jallenor.solutions.dms.security.model.Client;
import net.jallenor.solutions.dms.security.service.AuthService;
import net.jallenor.solutions.dms.security.service.SecurityConfigurationService;

import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;

@Slf4j
@Component
@RequiredArgsConstructor
public class AppDelegate {

	private final ActionService actionService;

	private final AuthService authService;

	private final DMSStatusBar statusBar;

	private final LoginPanel loginPanel;

	private final ClientService clientService;

	private final I18nService i18n;

	private final TagController tagController;

	private final ErrorController errorController;

	private final AppViewsController appViewsController;

	private final SettingsService settingsService;

	private final SecurityConfigurationService securityConfigurationService;

	private final AppPreferences appPreferences;

	private final AboutWindow aboutWindow;

	private final DocumentController documentController;

	private final BackendProvider backendProvider;

	private final UserService userService;

	/**
	 * Keyed by backend name. It is filled only after a successful interactive login and read by
	 * onPrepareReLogin, and no entry is removed anywhere in this class.
	 */
	private final Map<String, BackendWithLogin> alreadyLoggedIn = new HashMap<>();

	/**
	 * Notified in list order of backend configuration, login and logout. initUI adds
	 * appViewsController and then adminController, and other code can add more through the getter.
	 */
	@Getter
	private final List<AppDelegateListener> listeners = new ArrayList<>();

	private final SearchService searchService;

	private final PasswordChangePanel passwordChangePanel;

	private final AdminController adminController;

	@Setter
	private MainFrame mainFrame;


	/**
	 * Runs after injection. The three registrations turn a failed token refresh into a forced
	 * logout, turn shutdown into a logout, and show each received error over the main frame.
	 */
	@PostConstruct
	public void init() {
		configureActions();
		this.authService.getTokenRefreshListeners().add(this::onTokenRefreshFailed);
		this.appPreferences.getShutdownHooks().add(this::onShutdown);
		this.errorController.getErrorReceivedListeners().add(this::onErrorReceived);
	}

	private void configureActions() {
		actionService.getAction(Actions.about).setActionListener(e -> showAboutWindow());
		actionService.getAction(Actions.releaseNotes).setActionListener(e -> showReleaseNotes());
		actionService.getAction(Actions.quit).setActionListener(e -> onPrepareClose());
		// The whole event is passed on because its action command carries the name of the target
		// backend, which onPrepareReLogin uses as the lookup key.
		actionService.getAction(Actions.changeBackend).setActionListener(this::onChangeBackend);
		actionService.getAction(Actions.login).setActionListener(e -> onPrepareLogin(null));
		actionService.getAction(Actions.logout).setActionListener(e -> onLogout());
		actionService.getAction(Actions.changePassword).setActionListener(e -> onChangePassword());
		actionService.getAction(Actions.clientSelect).setActionListener(e -> onSelectClient());
	}

	/**
	 * Called before showing the login dialog after the user was logged out and needs to re-login (or before initial login)
	 */
	public void onPrepareLogin(String backend) {
		// Does nothing while a session exists, so repeated calls show no dialog.
		if (!authService.isAuthenticated()) {
			actionService.setLoggedIn(false);
			loginPanel.initUI(backend);

			OkCancelDialog dialog = new OkCancelDialog(mainFrame.getFrame(), i18n);
			dialog.setTitle(i18n.t("login.title"));
			dialog.createUI();
			dialog.getContentPane().add(loginPanel, BorderLayout.CENTER);
			dialog.pack();
			dialog.center();
			dialog.setVisible(true);

			// The chosen backend is made current and the security configuration rebuilt before
			// listeners are told and before login is attempted.
			if (!dialog.isCanceled()) {
				backendProvider.setCurrentBackend(loginPanel.getBackend());
				securityConfigurationService.init();
				onBackendConfigured();
				login(loginPanel.getUsername(), loginPanel.getPassword());

				// Credentials are stored only after success, so a failed attempt leaves any
				// earlier entry for that backend unchanged.
				if (authService.isAuthenticated()) {
					loginPanel.storeProperties();
					alreadyLoggedIn.put(loginPanel.getBackend().getName(), BackendWithLogin.builder()
							.backend(loginPanel.getBackend())
							.username(loginPanel.getUsername())
							.password(loginPanel.getPassword())
							.build());
				}
			}
		}
	}

	/**
	 * Tries stored credentials for the named backend first and falls back to the interactive
	 * dialog when none are stored or they no longer authenticate. For example, switching to a
	 * backend not yet logged into goes straight to onPrepareLogin(backend).
	 */
	public void onPrepareReLogin(String backend) {

		BackendWithLogin backendWithLogin = alreadyLoggedIn.get(backend);

		if (backendWithLogin != null) {
			backendProvider.setCurrentBackend(backendWithLogin.getBackend());
			securityConfigurationService.init();
			onBackendConfigured();
			login(backendWithLogin.getUsername(), backendWithLogin.getPassword());
			if (!authService.isAuthenticated()) {
				onPrepareLogin(backend);
			}
		} else {
			onPrepareLogin(backend);
		}
	}

	private void onBackendConfigured() {
		this.listeners.forEach(AppDelegateListener::onBackendConfigured);
	}

	/**
	 * A failed login is reported through the error controller and not rethrown. The finally block
	 * refreshes the status bar in both cases, showing an empty name when there is no user.
	 */
	private void login(String username, String password) {
		try {
			this.authService.login(username, password);
			onLoggedIn();
		} catch (LoginFailedException e) {
			this.errorController.handleError(ErrorCode.loginFailed, e);
			return;
		} finally {
			updateStatusBarUsername();
		}
	}

	/**
	 * Enables the logged-in actions and notifies listeners before loading client data. If the
	 * client service determines a client for the user, it is used directly; otherwise the user is
	 * asked to pick one.
	 */
	private void onLoggedIn() {
		actionService.setLoggedIn(true);
		this.listeners.forEach(AppDelegateListener::onLoggedIn);
		clientService.loadClientDataForUser(this.authService.getUser());
		this.clientService.determineClient(this.authService.getUser());

		if (this.clientService.getClient() != null) {
			this.statusBar.setClient(this.clientService.getClient().getTitle());
			onClientSelected(clientService.getClient());
		} else {
			onSelectClient();
		}
	}

	/**
	 * Works on a copy of the user's clients with the current client preselected. Cancelling keeps
	 * the current client.
	 */
	private void onSelectClient() {
		List<Client> clients = new ArrayList<>(this.authService.getUser().getClients());
		SelectClientPanel clientSelectPanel = new SelectClientPanel();
		clientSelectPanel.createUI(clients, this.clientService.getClient());

		OkCancelDialog dialog = new OkCancelDialog(mainFrame.getFrame(), this.i18n);
		dialog.setTitle(i18n.t("client.select.title"));
		dialog.createUI();
		dialog.getContentPane().add(clientSelectPanel, BorderLayout.CENTER);
		dialog.pack();
		dialog.setVisible(true);

		if (!dialog.isCanceled()) {
			selectClient(clientSelectPanel.getSelectedClient());
		}
	}

	/**
	 * Logout also calls this with null, which clears the client title in the status bar and passes
	 * null to the tag and document controllers.
	 */
	private void selectClient(Client client) {
		this.clientService.selectClient(client);
		this.statusBar.setClient(client != null ? this.clientService.getClient().getTitle() : ""); //$NON-NLS-1$
		onClientSelected(client);
	}

	private void onClientSelected(Client client) {
		this.tagController.initClient(client);
		this.documentController.onClientInitialized(client);
	}

	/**
	 * Search results are cleared here, so they do not remain after the session ends.
	 */
	private void onLogout() {
		this.authService.logout();
		this.searchService.removeAllResults();
		onLoggedOut();
	}

	private void onLoggedOut() {
		actionService.setLoggedIn(false);
		this.listeners.forEach(AppDelegateListener::onLoggedOut);
		this.selectClient(null);
		updateStatusBarUsername();
	}

	private void updateStatusBarUsername() {
		String username = authService.getUser() != null ? authService.getUser().getName() : ""; //$NON-NLS-1$
		statusBar.setUsername(username);
	}

	public void onPrepareClose() {
		if (confirmClose()) {
			mainFrame.closeMainFrame();
		}
	}

	/**
	 * Returns true without asking only when the confirmClose setting is explicitly false; a null
	 * setting still shows the yes/no dialog. Any answer other than yes, including closing the
	 * dialog, keeps the window open.
	 */
	private boolean confirmClose() {
		return Boolean.FALSE.equals(this.settingsService.getAppSettings().getGeneral().getConfirmClose()) ||
				JOptionPane.showConfirmDialog(this.mainFrame.getFrame(), this.i18n.t("confirm.close"), this.i18n.t("confirm.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION; //$NON-NLS-1$ //$NON-NLS-2$
	}


	/**
	 * Reports the failure and then logs out, which disables the logged-in actions and clears the
	 * client.
	 */
	private void onTokenRefreshFailed(TokenRefreshFailedException tokenRefreshFailedException) {
		errorController.handleError(ErrorCode.tokenRefreshFailed, tokenRefreshFailedException);
		onLogout();
	}

	/**
	 * adminController is added after the views are set up and the document view is selected, so it
	 * is notified after appViewsController.
	 */
	public void initUI() {
		this.listeners.add(appViewsController);
		this.appViewsController.initUI(mainFrame);
		this.appViewsController.selectAppView(AppView.document);
		this.listeners.add(adminController);
	}


	/**
	 * The active-window check makes this method, showAboutWindow and showReleaseNotes do nothing
	 * while another window, such as a dialog, has focus.
	 */
	public void showPreferences() {
		if (FocusManager.getCurrentManager().getActiveWindow() == mainFrame.getFrame()) {
			this.appViewsController.selectAppView(AppView.settings);
		}
	}

	private void onShutdown(AppPreferences appPreferences) {
		log.info("Shutting down..."); //$NON-NLS-1$
		onLogout();
	}

	private void onErrorReceived(AppError appError) {
		this.errorController.showError(this.mainFrame.getFrame(), appError);
	}

	public void showAboutWindow() {
		if (FocusManager.getCurrentManager().getActiveWindow() == this.mainFrame.getFrame()) {
			this.aboutWindow.show(mainFrame.getFrame());
		}
	}

	public void showReleaseNotes() {
		if (FocusManager.getCurrentManager().getActiveWindow() == this.mainFrame.getFrame()) {
			ReleaseNotesWindow.showReleaseNotesWindow(mainFrame.getFrame(), i18n);
		}
	}

	/**
	 * Logging out first matters: otherwise onPrepareLogin's authentication check would skip the
	 * dialog when stored credentials fail.
	 */
	private void onChangeBackend(ActionEvent e) {
		onLogout();
		onPrepareReLogin(e.getActionCommand());
	}

	/**
	 * The shared passwordChangePanel is reset on every call. Old passwords are cleared, listeners
	 * from an earlier dialog are removed, and checkPasswords runs so the OK button starts in the
	 * matching enabled state.
	 */
	private void onChangePassword() {
		OkCancelDialog dialog = new OkCancelDialog(mainFrame.getFrame(), i18n);
		dialog.setTitle(i18n.t("changePassword.title"));
		dialog.createUI();
		dialog.getContentPane().add(passwordChangePanel, BorderLayout.CENTER);

		passwordChangePanel.clearPasswords();
		passwordChangePanel.getPasswordChangeListeners().clear();
		passwordChangePanel.getPasswordChangeListeners().add(dialog::setOkButtonEnabled);
		passwordChangePanel.checkPasswords();

		dialog.pack();
		dialog.setVisible(true);

		if (!dialog.isCanceled()) {
			try {
				userService.changePassword(authService.getUser().getName(), passwordChangePanel.getOldPassword(), passwordChangePanel.getNewPassword());
				JOptionPane.showMessageDialog(mainFrame.getFrame(), i18n.t("changePassword.password.changed"));
			} catch (HttpClientErrorException.Unauthorized e) {
				errorController.handleError(ErrorCode.passwordChangeWrongPassword, e);
			} catch (Exception e) {
				errorController.handleError(ErrorCode.passwordChangeFailed, e);
			}
		}
	}
}

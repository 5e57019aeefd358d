/*
 * Provides the Mac toolbar. The left side shows the app title or a backend selector plus a
 * new-document button, the middle holds a search field, and the right has a settings button that
 * opens a popup with login, change-password and logout items. As an app delegate listener, it
 * fills the backend combobox when a backend is configured and toggles controls on login and
 * logout. The initializing flag keeps combobox events raised while it is refilled from triggering
 * a backend switch. createUI calls onLoggedOut, which uses components assigned in the
 * configure-panel methods, so those must already have run inside super.createUI.
 */
package net.jallenor.solutions.dms.client.ui.osspecific.mac;

import jakarta.annotation.PostConstruct;

import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;

import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.desktopclient.ui.UIUtils;
import net.jallenor.solutions.desktopclient.ui.general.ToolbarIconButton;
import net.jallenor.solutions.desktopclient.ui.osspecific.mac.Mac;
import net.jallenor.solutions.desktopclient.ui.osspecific.mac.MacToolBar;
import net.jallenor.solutions.dms.client.config.AppConfig;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.Backend;
import net.jallenor.solutions.dms.client.service.BackendProvider;
import net.jallenor.solutions.dms.client.ui.general.AppDelegateListener;

import org.springframework.stereotype.Component;

@Slf4j
@Component
@Mac
public class AppMacToolBar extends MacToolBar implements AppDelegateListener {

    /**
     * The actionService and uiUtils fields below hold the second injected parameters
     * (actionService2, uiUtils2), not the instances handed to the parent constructor.
     */
    private final SettingsService<AppSettings> settingsService;
    private final ActionService actionService;
    private final UIUtils uiUtils;
    private final AppConfig appConfig;
    private final BackendProvider backendProvider;

    // components
    private JLabel titleLabel;
    private JComboBox<Backend> cmbBackend;

    // state
    private boolean initializing = false;
    /**
     * Backend reported by the provider at the last onBackendConfigured; a user selection is
     * compared to it by name, and it is not updated when a switch is fired.
     */
    private Backend currentBackend;

    // menu items
    private JMenuItem loginMenuItem, logoutMenuItem;

    /**
     * Holds the new-document button; onLoggedOut hides it and onLoggedIn shows it.
     */
    JPanel actionSection;

    private MacSearchField searchField;

    /**
     * Constructor for AppMacToolBar.
     * 
     * @param uiUtils         the UI utilities for the parent class.
     * @param actionService   the action service for the parent class.
     * @param i18nService     the internationalization service for the parent class.
     * @param colorConfig     the color configuration for the parent class.
     * @param settingsService the settings service for the toolbar.
     * @param actionService2  the action service for the toolbar.
     * @param uiUtils2        the UI utilities for the toolbar.
     * @param appConfig       the application configuration.
     * @param backendProvider the backend provider for the toolbar.
     */
    public AppMacToolBar(
            UIUtils uiUtils,
            ActionService actionService,
            I18nService i18nService,
            ColorConfig colorConfig,
            SettingsService<AppSettings> settingsService,
            ActionService actionService2,
            UIUtils uiUtils2,
            AppConfig appConfig,
            BackendProvider backendProvider) {
        super(uiUtils, actionService, i18nService, colorConfig);
        this.settingsService = settingsService;
        this.actionService = actionService2;
        this.uiUtils = uiUtils2;
        this.appConfig = appConfig;
        this.backendProvider = backendProvider;
    }

    @PostConstruct
    @Override
    public void createUI() {
        super.createUI();
        // Starts in the logged-out state: the title is shown and the backend combobox and action
        // section are hidden.
        onLoggedOut(); // hide logged-in controls initially
        // Points the shared searchSelect action at this toolbar's search field.
        actionService.getAction(Actions.searchSelect).setActionListener(this::onSelectSearch);
    }

    @Override
    protected void configureLeftPanel(JPanel leftPanel) {
        leftPanel.add(titleLabel = new JLabel());
        titleLabel.setText(appConfig.getName());

        leftPanel.add(cmbBackend = new JComboBox<>());
        cmbBackend.setVisible(false);
        // The combobox also fires action events when it is changed from code, which is why
        // onBackendSelectionChanged checks the initializing flag.
        cmbBackend.addActionListener(e -> onBackendSelectionChanged());

        leftPanel.add(Box.createHorizontalStrut(10));
        actionSection = createSection();
        actionSection.add(createToolButton(GoogleMaterialDesignIcons.ADD, Actions.documentNew));
        leftPanel.add(actionSection);
    }

    @Override
    protected void configureMidPanel(JPanel panel) {
        JPanel searchSection = createSection();
        searchSection.add(searchField = new MacSearchField(uiUtils, actionService));
        // The field's events are forwarded to the shared search action through onSearch.
        searchField.getActionListeners().add(this::onSearch);

        panel.add(searchSection);
    }

    @Override
    protected void configureRightPanel(JPanel panel) {
        JPanel menuSection = createSection();
        menuSection.add(createRightMenu());
        panel.add(menuSection);
        panel.add(Box.createHorizontalStrut(10));
    }

    private void onSelectSearch(ActionEvent e) {
        // Deferred with invokeLater so the focus request runs after the triggering event has
        // finished.
        SwingUtilities.invokeLater(() -> {
            searchField.requestFocus();
        });
    }

    private JComponent createRightMenu() {
        // The settings button runs showToolBarMenu, whose listener opens the popup directly below
        // the button; for a button 28 pixels high, the popup's top-left sits at (0, 28) in the
        // button's coordinates.
        ToolbarIconButton popupMenuButton = createToolButton(GoogleMaterialDesignIcons.SETTINGS, Actions.showToolBarMenu);
        JPopupMenu popupMenu = new JPopupMenu();
        
        popupMenu.add(loginMenuItem = new JMenuItem(actionService.getAction(Actions.login)));
        popupMenu.add(new JMenuItem(actionService.getAction(Actions.changePassword)));
        popupMenu.add(logoutMenuItem = new JMenuItem(actionService.getAction(Actions.logout)));

        actionService.getAction(Actions.showToolBarMenu).setActionListener(e -> {
            popupMenu.show(popupMenuButton, 0, popupMenuButton.getHeight());
        });

        return popupMenuButton;
    }

    @Override
    public void onBackendConfigured() {
        initializing = true;
        // Populate the backend selection combobox
        AppSettings appSettings = settingsService.getAppSettings();
        // Rebuilds the model from the configured backends copied into an array, so the entries
        // follow the settings order.
        cmbBackend.setModel(new DefaultComboBoxModel<>(appSettings.getBackends().toArray(new Backend[0])));

        // Set the current backend in the combobox
        currentBackend = backendProvider.getCurrentBackend();
        cmbBackend.setSelectedItem(currentBackend);

        // Exactly one of the two is visible: the title when no backend is current, the combobox
        // when one is.
        titleLabel.setVisible(currentBackend == null);
        cmbBackend.setVisible(currentBackend != null);
        initializing = false;
    }

    @Override
    public void onLoggedIn() {
        loginMenuItem.setVisible(false);
        logoutMenuItem.setVisible(true);

        actionSection.setVisible(true);
    }

    @Override
    public void onLoggedOut() {
        loginMenuItem.setVisible(true);
        logoutMenuItem.setVisible(false);

        // Logout hides the selector again; it only reappears after the next onBackendConfigured.
        titleLabel.setVisible(true);
        cmbBackend.setVisible(false);

        actionSection.setVisible(false);
    }

    private void onBackendSelectionChanged() {
        Backend selectedBackend = (Backend) cmbBackend.getSelectedItem();
        // A switch is fired only outside initialization, with a non-null selection whose name
        // differs from the current one; for example, with current "prod" and selected "test",
        // changeBackend receives an event whose command is "test".
        if (!initializing && selectedBackend != null && !Objects.equals(selectedBackend.getName(), currentBackend.getName())) {
            // Fire an ActionEvent to switch the backend
            ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, selectedBackend.getName());
            actionService.getAction(Actions.changeBackend).actionPerformed(e);
        }
    }

    /**
     * Passes the search field's event to the shared search action.
     */
    private void onSearch(ActionEvent e) {
        actionService.getAction(Actions.search).actionPerformed(e);
    }
}

/*
 * Builds the macOS toolbar. The left side holds a title or backend chooser plus a new-document
 * button, the center holds a search field, and the right side holds a settings button with login,
 * change-password and logout items. As a delegate listener, it refills the chooser when a backend
 * is configured and shows or hides items on login and logout. A chooser change to another backend
 * and any search input are both passed on as shared actions.
 */
package net.jallenor.solutions.dms.client.ui.osspecific.mac;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.config.AppConfig;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.Backend;
import net.jallenor.solutions.dms.client.service.ActionService;
import net.jallenor.solutions.dms.client.service.BackendProvider;
import net.jallenor.solutions.dms.client.service.SettingsService;
import net.jallenor.solutions.dms.client.ui.general.AppDelegateListener;
import net.jallenor.solutions.dms.client.ui.general.ToolbarIconButton;
import net.jallenor.solutions.dms.client.util.UIUtils;

import org.springframework.stereotype.Component;

@Component
@Mac
@RequiredArgsConstructor
@Slf4j
public class MacToolBar extends JToolBar implements AppDelegateListener {

    private final SettingsService settingsService;
    private final ActionService actionService;
    private final UIUtils uiUtils;
    private final AppConfig appConfig;
    private final BackendProvider backendProvider;

    private JLabel titleLabel;
    private JComboBox<Backend> cmbBackend;
    /**
     * Set while the combo box model is being replaced, so the selection events this causes are not
     * taken as user choices.
     */
    private boolean initializing = false;
    /**
     * The backend chosen at the last configuration; new selections are compared with it by name.
     */
    private Backend currentBackend;
    private JMenuItem loginMenuItem;
    private JMenuItem logoutMenuItem;
    private ToolbarIconButton btnAdd;
    private MacSearchField searchField;

    @PostConstruct
    public void createUI() {
        setLayout(new BorderLayout());
        // Each panel gets a 35-pixel vertical strut, so all three panels are at least that tall.
        int h = 35;
        JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
        leftPanel.add(Box.createVerticalStrut(h));
        leftPanel.add(titleLabel = new JLabel());
        leftPanel.add(cmbBackend = new JComboBox<>());
        leftPanel.add(btnAdd = new ToolbarIconButton(
                uiUtils.getFontIcon(GoogleMaterialDesignIcons.ADD, 22),
                actionService.getAction(Actions.documentNew)));
        add(leftPanel, BorderLayout.WEST);
        JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        centerPanel.add(Box.createVerticalStrut(h));
        centerPanel.add(searchField = new MacSearchField(uiUtils, actionService));
        searchField.getActionListeners().add((ActionListener) this::onSearch);
        add(centerPanel, BorderLayout.CENTER);
        JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        rightPanel.add(createRightMenu());
        rightPanel.add(Box.createVerticalStrut(h));
        add(rightPanel, BorderLayout.EAST);
        // Until a backend is configured, only the title label shows. onLoggedOut below applies the
        // same hidden state plus the logged-out menu items.
        this.cmbBackend.setVisible(false);
        this.titleLabel.setText(appConfig.getName());
        this.cmbBackend.addActionListener(e -> onBackendSelectionChanged());
        onLoggedOut();
        actionService.getAction(Actions.searchSelect).setActionListener(this::onSelectSearch);
    }

    private void onSelectSearch(ActionEvent event) {
        // Focus is requested on a later turn of the event queue, after the triggering event
        // finishes.
        SwingUtilities.invokeLater(() -> searchField.requestFocus());
    }

    private JComponent createRightMenu() {
        ToolbarIconButton popupMenuButton = new ToolbarIconButton(
                uiUtils.getFontIcon(GoogleMaterialDesignIcons.SETTINGS, 22));
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(loginMenuItem = new JMenuItem(actionService.getAction(Actions.login)));
        popupMenu.add(new JMenuItem(actionService.getAction(Actions.changePassword)));
        popupMenu.add(logoutMenuItem = new JMenuItem(actionService.getAction(Actions.logout)));
        // Opens the menu at the button's left edge, just below its bottom.
        popupMenuButton.addActionListener(e -> popupMenu.show(popupMenuButton, 0, popupMenuButton.getHeight()));
        return popupMenuButton;
    }


    @Override
    public void onBackendConfigured() {
        initializing = true;
        AppSettings appSettings = settingsService.getAppSettings();
        // A fresh model is filled from the saved backends. Setting the model and the selected item
        // can fire the action listener, which the initializing flag suppresses.
        cmbBackend.setModel(new DefaultComboBoxModel<>(appSettings.getBackends().toArray(new Backend[0])));
        this.currentBackend = this.backendProvider.getCurrentBackend();
        cmbBackend.setSelectedItem(currentBackend);
        // Exactly one of the title and the chooser shows: the chooser when a current backend
        // exists, and the title otherwise.
        titleLabel.setVisible(currentBackend == null);
        cmbBackend.setVisible(currentBackend != null);
        initializing = false;
    }


    @Override
    public void onLoggedIn() {
        // Logging in hides login and shows logout and the add button; chooser visibility is left
        // to onBackendConfigured.
        loginMenuItem.setVisible(false);
        logoutMenuItem.setVisible(true);
        btnAdd.setVisible(true);
    }

    @Override
    public void onLoggedOut() {
        loginMenuItem.setVisible(true);
        logoutMenuItem.setVisible(false);
        // Logging out also switches back from the chooser to the title, undoing
        // onBackendConfigured.
        titleLabel.setVisible(true);
        cmbBackend.setVisible(false);
        btnAdd.setVisible(false);
    }

    private void onBackendSelectionChanged() {
        Backend selectedBackend = (Backend) cmbBackend.getSelectedItem();
        // Fires only for real user changes. For example, with the current backend named A, picking
        // B sends changeBackend with command B, while picking A again, or any event during
        // initialization, does nothing.
        if (!initializing && selectedBackend != null && !Objects.equals(selectedBackend.getName(), currentBackend.getName())) {
            ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, selectedBackend.getName());
            actionService.getAction(Actions.changeBackend).actionPerformed(e);
        }
    }

    private void onSearch(ActionEvent event) {
        actionService.getAction(Actions.search).actionPerformed(event);
    }
}

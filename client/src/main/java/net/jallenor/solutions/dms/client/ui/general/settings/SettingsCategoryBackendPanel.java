/*
 * Settings page that lists the configured backends in a table and lets the user delete the
 * selected ones or add a new one. A new backend is added only if its URL is not already listed and
 * a backend info request for it succeeds. Spring builds the panel and calls createUI once.
 * setSettings must then supply the settings object before add or delete is used, because both
 * change that object's backend list and push it back into the table model through updateSettings.
 */
package net.jallenor.solutions.dms.client.ui.general.settings;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.model.TableSelection;
import net.jallenor.solutions.desktopclient.service.ComponentHelper;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.desktopclient.ui.KeyboardHelper;
import net.jallenor.solutions.desktopclient.ui.general.OkCancelDialog;
import net.jallenor.solutions.desktopclient.ui.general.settings.SettingsCategoryPanel;
import net.jallenor.solutions.desktopclient.ui.general.settings.editors.SettingEditorHelper;
import net.jallenor.solutions.dms.client.backend.info.api.model.BackendInfo;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.Backend;
import net.jallenor.solutions.dms.client.service.BackendInfoService;
import net.jallenor.solutions.dms.client.ui.general.settings.backend.BackendTableModel;
import net.jallenor.solutions.dms.client.ui.general.settings.backend.BackendsTable;
import net.jallenor.solutions.dms.client.ui.general.settings.backend.NewBackendPanel;

import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class SettingsCategoryBackendPanel extends JPanel implements SettingsCategoryPanel<AppSettings> {

    private final I18nService i18n;
    private final AppPreferences appPreferences;
    private final ColorConfig colorConfig;
    private final SettingsService<AppSettings> settingsService;
    private final BackendInfoService backendInfoService;
    private final SettingEditorHelper<AppSettings> settingEditorHelper = new SettingEditorHelper<>();
    
    /**
     * One injected panel instance is reused by every add dialog, so its URL and listener are reset
     * each time.
     */
    private final NewBackendPanel newBackendPanel;
    private AppSettings settings;
    private BackendsTable table;
    private BackendTableModel tableModel;
    private JButton btnAdd;
    private JButton btnDelete;
    /**
     * Supplied by the enclosing settings view through setFocusOnMenuRequester and null until then.
     */
    private Runnable requestFocusOnMenu;
    
    @PostConstruct
    public void createUI() {
        setLayout(new BorderLayout());
        table = new BackendsTable(i18n, appPreferences, colorConfig, settingsService);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        table.setModel(tableModel = new BackendTableModel(i18n));
        add(scrollPane, BorderLayout.CENTER);
        
        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        btnPanel.add(btnAdd = new JButton("+"));
        btnAdd.addActionListener(this::onAddBackend);
        btnPanel.add(btnDelete = new JButton("-"));
        btnDelete.addActionListener(this::onDeleteBackend);
        add(btnPanel, BorderLayout.SOUTH);

        // The supplier reads the field when invoked, so a requester set after createUI is still
        // used.
        settingEditorHelper.configureAsFirst(table, () -> requestFocusOnMenu);
        
        // Arrow shortcuts move focus between the table and the two buttons: down from the table to
        // +, left and right between the buttons, and up from either button back to the table.
        KeyboardHelper.registerActionOnComponent(table, "cmd down", () -> btnAdd.requestFocus());
        KeyboardHelper.registerActionOnComponent(btnAdd, "cmd up", () -> table.requestFocus());
        KeyboardHelper.registerActionOnComponent(btnAdd, "cmd right", () -> btnDelete.requestFocus());
        KeyboardHelper.registerActionOnComponent(btnDelete, "cmd up", () -> table.requestFocus());
        KeyboardHelper.registerActionOnComponent(btnDelete, "cmd left", () -> btnAdd.requestFocus());
    
        ComponentHelper.registerClose(table, btnAdd, btnDelete);
    }

    private void onAddBackend(ActionEvent actionEvent) {
        OkCancelDialog dialog = new OkCancelDialog(SwingUtilities.getWindowAncestor(this), i18n);
        dialog.setTitle(i18n.t("settings.backend.new.title"));
        dialog.createUI();
        dialog.getContentPane().add(newBackendPanel, BorderLayout.CENTER);
        dialog.pack();
        dialog.center();
        // OK is enabled only for a URL that is non-blank after trimming.
        newBackendPanel.setOnUrlChanged((String url) -> dialog.setOkButtonEnabled(url != null && !url.trim().isEmpty()));
        // Clears input left from an earlier opening of the shared panel.
        newBackendPanel.setUrl("");
        dialog.configureToBeClosedByEsc();
        dialog.setVisible(true);
        // The URL is read only if the dialog was not canceled once setVisible returns.
        if (!dialog.isCanceled()) {
            testBackEnd(newBackendPanel.getUrl());
        }
    }

    private void testBackEnd(String url) {
        try {
            String theUrl = url.trim().toLowerCase();
            if (settings.getBackends().stream().anyMatch(b -> b.getUrl().equals(theUrl))) {
                JOptionPane.showMessageDialog(
                        SettingsCategoryBackendPanel.this, 
                        i18n.t("settings.backend.alreadyExists", theUrl), 
                        i18n.t("error.title"), 
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The lookup must succeed before anything is added; the name it returns becomes the
            // backend name.
            BackendInfo backendInfo = backendInfoService.getBackendInfo(theUrl);
            log.info("Backend info: {}", backendInfo);
            settings.getBackends().add(Backend.builder().name(backendInfo.getName()).url(theUrl).build());
            updateSettings();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(
                    SettingsCategoryBackendPanel.this, 
                    i18n.t("settings.backend.notFound", url), 
                    i18n.t("error.title"), 
                    JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Re-applying the same settings reloads the model's list and selects row 0. That selection is
     * cached before the data-changed event, which lets a JTable clear its selection, and restored
     * afterwards.
     */
    private void updateSettings() {
        setSettings(settings);
        table.cacheSelection();
        tableModel.fireTableDataChanged();
        table.restoreSelection();
    }
    
    private void onDeleteBackend(ActionEvent actionEvent) {
        TableSelection selection = table.getSelection();
        // Removes every backend whose row id matches any selected id; an empty selection removes
        // nothing but still refreshes the table.
        for (Object rowId : selection.getSelectedRowIds()) {
            settings.getBackends().removeIf(b -> b.getRowId().equals(rowId));
        }
        updateSettings();        
    }

    public JPanel getPanel() {
        return this;
    }

    @Override
    public void setSettings(AppSettings settings) {
        // Keeps a reference to the given settings; add and delete then edit the list returned by
        // its getBackends.
        this.settings = settings;
        tableModel.setBackends(settings.getBackends());
        table.selectRow(0, false);
    }

    public void setFocusOnMenuRequester(Runnable requestFocusOnMenu) {
        this.requestFocusOnMenu = requestFocusOnMenu;
    }

    public void requestFocusOnFirstComponent() {
        table.requestFocus();
    }
}

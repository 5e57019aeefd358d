package net.jallenor.solutions.desktopclient.controller;

import jakarta.annotation.PostConstruct;

import javax.swing.JDialog;
import javax.swing.JFrame;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.model.BasicAppSettings;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.desktopclient.ui.general.settings.CategorySelectionListener;
import net.jallenor.solutions.desktopclient.ui.general.settings.SettingsCategoryPanel;
import net.jallenor.solutions.desktopclient.ui.general.settings.SettingsPanel;

@Slf4j
@RequiredArgsConstructor
public abstract class AbstractSettingsController<T extends BasicAppSettings> implements CategorySelectionListener<T>{
    private final I18nService i18n;

    protected final SettingsPanel<T> settingsPanel;
    private final SettingsService<T> settingsService;

    @PostConstruct
    public void init() {
        settingsPanel.setCategorySelectionListener(this);
        registerCategories();
    }

    protected abstract void registerCategories();
    protected abstract Enum<?> getInitialCategory();

    /**
     * Displays the settings dialog for the application.
     *
     * <p>This method creates and shows a modal dialog with the settings panel.
     * The dialog allows users to configure application settings.</p>
     *
     * <p>After the dialog is closed, the settings are saved, a settings change
     * is announced and the parent frame is refreshed.</p>
     */
    public void showSettings(JFrame parent) {
        // Create a modal dialog
        JDialog settingsDialog = new JDialog(parent);
        settingsDialog.setTitle(i18n.t("settings.title"));
        settingsDialog.setModal(true);
        settingsDialog.setResizable(false);

        // Add the settings panel
        settingsDialog.getContentPane().add(settingsPanel);

        // Select the initial category
        selectCategory(getInitialCategory());

        // Size the dialog to fit the content
        settingsDialog.pack();

        // Center on the parent frame
        settingsDialog.setLocationRelativeTo(parent);

        // Show the dialog (blocks until the dialog is closed)
        settingsDialog.setVisible(true);

        // Save settings after dialog closes
        settingsService.saveSettings();

        settingsService.fireSettingsChanged();

        // Refresh the app display
        parent.revalidate();
        parent.repaint();
    }

    protected void selectCategory(Enum<?> category) {
        selectCategory(category.name());
    }

    protected void selectCategory(String category) {
        settingsPanel.selectCategory(category);
    }

    // category panel selection --------------------------------------------------------------------------------------

    /**
     * Prepares category panels with the current settings
     * This is called by the SettingsPanel when a category is selected
     */
    @Override
    public void onPrepareCategoryPanel(SettingsCategoryPanel<T> panel) {
        panel.setSettings(settingsService.getAppSettings());
    }

    /**
     * Handle category selection
     */
    @Override
    public void onCategorySelected(String categoryName) {
        log.info("Category selected: {}", categoryName);
    }
}

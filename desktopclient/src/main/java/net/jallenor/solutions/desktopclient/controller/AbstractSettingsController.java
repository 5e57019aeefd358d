/*
 * Base controller for a modal settings dialog. After construction it registers itself as the
 * panel's category listener and then lets the subclass register its categories. showSettings
 * places the shared panel in a new modal dialog, opened on the subclass's initial category.
 * Because setVisible blocks until the dialog closes, saving, change notification and the parent
 * redraw happen only afterwards. Each category panel is handed the service's current settings
 * object as it is prepared.
 */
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
public abstract class AbstractSettingsController<T extends BasicAppSettings> implements CategorySelectionListener<T> {

	private final I18nService i18n;
	protected final SettingsPanel<T> settingsPanel;
	private final SettingsService<T> settingsService;

	@PostConstruct
	public void init() {

		// The listener is set before categories are registered, so callbacks raised during
		// registration already reach this controller.
		settingsPanel.setCategorySelectionListener(this);

		// Register the settings you want to use
		registerCategories();
	}

	protected abstract void registerCategories();

	protected abstract Enum<?> getInitialCategory();

	public void showSettings(JFrame parent) {

		// A new dialog is created on every call while the same panel is reused; adding it to the
		// new content pane detaches it from any earlier parent.
		JDialog settingsDialog = new JDialog(parent);
		settingsDialog.setTitle(i18n.t("settings.title"));
		settingsDialog.setModal(true);
		settingsDialog.setResizable(false);
		settingsDialog.getContentPane().add(settingsPanel);
		selectCategory(getInitialCategory());
		settingsDialog.pack();
		settingsDialog.setLocationRelativeTo(parent);
		settingsDialog.setVisible(true);
		// Settings are saved and announced however the dialog was closed, because this code has no
		// cancel path.
		settingsService.saveSettings();
		settingsService.fireSettingsChanged();
		parent.revalidate();
		parent.repaint();
	}

	protected void selectCategory(Enum<?> category) {
		selectCategory(category.name());
	}

	protected void selectCategory(String category) {
		settingsPanel.selectCategory(category);
	}

	@Override
	public void onPrepareCategoryPanel(SettingsCategoryPanel<T> panel) {
		panel.setSettings(settingsService.getAppSettings());
	}

	@Override
	public void onCategorySelected(String categoryName) {
		log.info("Category selected: {}", categoryName);
	}
}

/*
 * Adapts the shared AbstractSettingsController to this application's settings. It supplies two
 * category panels, general and backend, each with its own icon, and names general as the category
 * to start on. Panels, the settings panel and the settings service all arrive through constructor
 * injection. How the base class uses the registered categories is up to that class.
 */
package net.jallenor.solutions.dms.client.controller;

import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;

import net.jallenor.solutions.desktopclient.controller.AbstractSettingsController;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.desktopclient.ui.general.settings.SettingsPanel;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.SettingCategories;
import net.jallenor.solutions.dms.client.ui.general.settings.SettingsCategoryBackendPanel;
import net.jallenor.solutions.dms.client.ui.general.settings.SettingsCategoryGeneralPanel;

import org.springframework.stereotype.Controller;

@Controller
public class SettingsController extends AbstractSettingsController<AppSettings> {

    private final SettingsCategoryGeneralPanel generalPanel;
    private final SettingsCategoryBackendPanel backendPanel;

    public SettingsController(
            I18nService i18n,
            SettingsPanel<AppSettings> settingsPanel,
            SettingsService<AppSettings> settingsService,
            SettingsCategoryGeneralPanel generalPanel,
            SettingsCategoryBackendPanel backendPanel) {
        // The base class receives the settings panel, which registerCategories then uses through
        // the inherited settingsPanel field.
        super(i18n, settingsPanel, settingsService);
        this.generalPanel = generalPanel;
        this.backendPanel = backendPanel;
    }

    @Override
    protected void registerCategories() {
        // Registration order is general, then backend.
        settingsPanel.registerCategory(SettingCategories.general, GoogleMaterialDesignIcons.SETTINGS, generalPanel);
        settingsPanel.registerCategory(SettingCategories.backend, GoogleMaterialDesignIcons.CLOUD, backendPanel);
    }

    @Override
    protected Enum<?> getInitialCategory() {
        // Must be one of the categories registered above.
        return SettingCategories.general;
    }

}

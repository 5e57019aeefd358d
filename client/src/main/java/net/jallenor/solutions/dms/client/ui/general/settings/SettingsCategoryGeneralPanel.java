/*
 * Builds the general settings page from two drop-downs (theme and language) and four checkboxes,
 * each bound to a settings key through a shared editor helper. The layout is built once after
 * Spring injects the colour config and translation service. Settings values reach the editors
 * later through setSettings. Focus can be handed to the first editor, and that editor is wired to
 * call back into a focus requester that can be set after construction.
 */
package net.jallenor.solutions.dms.client.ui.general.settings;

import jakarta.annotation.PostConstruct;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.JPanel;

import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.general.settings.SettingsCategoryPanel;
import net.jallenor.solutions.desktopclient.ui.general.settings.editors.DropDownValue;
import net.jallenor.solutions.desktopclient.ui.general.settings.editors.SettingEditorHelper;
import net.jallenor.solutions.dms.client.config.AppColorConfig;
import net.jallenor.solutions.dms.client.model.AppSettings;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class SettingsCategoryGeneralPanel extends JPanel implements SettingsCategoryPanel<AppSettings> {

    /**
     * Injected through the Lombok constructor; only the final fields take part in it.
     */
    private final AppColorConfig colorConfig;
    private final I18nService i18n;
    private final SettingEditorHelper<AppSettings> settingEditorHelper = new SettingEditorHelper<>();
    /**
     * Set in createUI; requestFocusOnFirstComponent needs that to have run first.
     */
    private JComponent firstComponent;
    private Runnable requestFocusOnMenu;

    @PostConstruct
    public void createUI() {
        // Centre flow with no gaps keeps the two-column grid at its preferred size instead of
        // stretching it.
        setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        setBackground(colorConfig.getBarBackground());
        // Zero rows with two columns lets the grid grow row by row as editors are added.
        JPanel panel = new JPanel(new GridLayout(0, 2));
        panel.setOpaque(false);
        // Titles come from keys built from each value, for example "dark" looks up
        // "settings.theme.dark", while the raw value is what is stored.
        var theme = settingEditorHelper.createDropDown(
                panel, 
                i18n.t("settings.general.theme"), 
                "general.theme",
                Stream.of("dark", "light", "system")
                        .map(v -> DropDownValue.builder().value(v).title(i18n.t("settings.theme." + v)).build())
                        .toList());
        // The lambda reads requestFocusOnMenu when it is called, not now, so a requester set later
        // through setFocusOnMenuRequester still takes effect.
        firstComponent = settingEditorHelper.configureAsFirst(theme, () -> requestFocusOnMenu).getEditorComponent();
        settingEditorHelper.createDropDown(panel, 
                i18n.t("settings.general.language"), 
                "i18n.locale",
                Stream.of("en", "de")
                        .map(v -> DropDownValue.builder().value(v).title(i18n.t("settings.locale." + v)).build())
                        .toList());
        settingEditorHelper.createCheckBox(
                panel, 
                i18n.t("settings.general.tables"), 
                i18n.t("settings.general.tablesAlternateColors"), 
                "general.showAlternateTableColor");
        settingEditorHelper.createCheckBox(
                panel, 
                i18n.t("settings.general.confirm"), 
                i18n.t("settings.general.confirmExit"), 
                "general.confirmClose");
        settingEditorHelper.createCheckBox(
                panel, 
                i18n.t(""), 
                i18n.t("settings.general.confirmDeleteDocument"), 
                "app.confirmDeleteDocument");
        // Marking the last editor pairs with configureAsFirst to bound keyboard navigation at both
        // ends of the page.
        settingEditorHelper.configureAsLast(settingEditorHelper.createCheckBox(
                panel, 
                i18n.t(""), 
                i18n.t("settings.general.confirmDeleteTag"), 
                "app.confirmDeleteTag"));

        add(panel);
    }
    
    public JPanel getPanel() {
        return this;
    }

    @Override
    public void setSettings(AppSettings settings) {
        // Values go straight to the helper, which holds the editors' bindings to the settings
        // keys.
        settingEditorHelper.setSettings(settings);
    }

    public void setFocusOnMenuRequester(Runnable requestFocusOnMenu) {
        this.requestFocusOnMenu = requestFocusOnMenu;
    }

    public void requestFocusOnFirstComponent() {
        firstComponent.requestFocus();
    }
}

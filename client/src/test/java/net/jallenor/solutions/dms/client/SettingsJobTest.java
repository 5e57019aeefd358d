/*
 * Drives the running client's settings dialog end to end and checks what a freshly loaded settings
 * service would see after each save. The first round flips the theme and the alternate-colours
 * box, sets the language to German and tries three backend URLs. The second round switches back to
 * English and removes the added backend with the "-" button. Swing work runs on the event thread
 * through EventQueue.invokeAndWait, while the waits poll from the test thread. A round must run
 * openSettings, then the edits, then closeSettings, because closing the dialog is what leads to
 * the save.
 */
package net.jallenor.solutions.dms.client;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.EventQueue;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.desktopclient.ui.general.settings.SettingsPanel;
import net.jallenor.solutions.desktopclient.ui.general.settings.editors.DropDownValue;
import net.jallenor.solutions.desktopclient.ui.osspecific.UISystem;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.Backend;
import net.jallenor.solutions.dms.client.model.SettingCategories;
import net.jallenor.solutions.dms.client.ui.general.settings.SettingsCategoryBackendPanel;
import net.jallenor.solutions.dms.client.ui.general.settings.SettingsCategoryGeneralPanel;
import net.jallenor.solutions.dms.client.ui.general.settings.backend.BackendsTable;
import net.jallenor.solutions.dms.client.ui.general.settings.backend.NewBackendPanel;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The settings dialog; its values (theme, language, table colours, backends) are saved, applied and read again at the next start. */
class SettingsJobTest extends ClientJobTestBase {

    /**
     * The URL this test adds and later removes; the add must succeed (addBackend returns null for
     * it), unlike the unreachable localhost:1 or the localhost:8090 entry that is already listed.
     */
    private static final String NEW_BACKEND = "http://127.0.0.1:8090";

    @Autowired
    private SettingsService<AppSettings> settingsService;
    @Autowired
    private AppPreferences appPreferences;
    @Autowired
    private SettingsPanel<AppSettings> settingsPanel;
    @Autowired
    private SettingsCategoryGeneralPanel generalPanel;
    @Autowired
    private SettingsCategoryBackendPanel backendPanel;
    @Autowired
    private NewBackendPanel newBackendPanel;
    @Autowired
    private I18nService i18n;

    @Test
    void generalAndBackendSettingsAreSavedAndReadAtTheNextStart() throws Exception {
        // The live settings object from the injected service; the same instance is read again to
        // find and check the backend list, so the dialog changes it in place.
        AppSettings settings = settingsService.getAppSettings();
        // Removing the entry only in memory makes the later count + 1 check and the contains check
        // measure this run.
        settings.getBackends().removeIf(b -> b.getUrl().equals(NEW_BACKEND)); // left over by a broken run
        // Picks the opposite of the current theme so a change can be seen: "dark" gives "light",
        // and anything else, null included, gives "dark".
        String theme = "dark".equals(settings.getGeneral().getTheme()) ? "light" : "dark";
        // A null flag counts as off, so after one click the expected value is true.
        boolean alternateColors = !Boolean.TRUE.equals(settings.getGeneral().getShowAlternateTableColor());

        JDialog dialog = openSettings();
        EventQueue.invokeAndWait(() -> {
            // The check box is found by its translated label in the current language, and one
            // click toggles it, which matches the negated value computed above.
            find(generalPanel, JCheckBox.class, b -> b.getText().equals(i18n.t("settings.general.tablesAlternateColors"))).doClick();
            select(0, theme);
            select(1, "de");
            // Switching to the backend category shows the backend panel, whose "+" button
            // addBackend clicks.
            settingsPanel.selectCategory(SettingCategories.backend);
        });
        // An URL already in the list is refused with the alreadyExists message and an unreachable
        // one with notFound, each with the URL as argument; only NEW_BACKEND is accepted.
        assertThat(addBackend("http://localhost:8090")).isEqualTo(i18n.t("settings.backend.alreadyExists", "http://localhost:8090"));
        assertThat(addBackend("http://localhost:1")).isEqualTo(i18n.t("settings.backend.notFound", "http://localhost:1"));
        assertThat(addBackend(NEW_BACKEND)).isNull();
        closeSettings(dialog);

        // The save can finish after the dialog is hidden, so the test polls a freshly loaded copy
        // until the new theme shows, then reads the rest once.
        awaitTrue(() -> theme.equals(settingsAtTheNextStart().getGeneral().getTheme()));
        AppSettings restored = settingsAtTheNextStart();
        assertThat(restored.getGeneral().getShowAlternateTableColor()).isEqualTo(alternateColors);
        assertThat(restored.getBackends()).extracting(Backend::getUrl).contains(NEW_BACKEND);
        assertThat(restored.getI18n().getLocale()).isEqualTo("de");
        // "Einstellungen" is the German title, so the chosen language is already in effect for
        // i18n after the close.
        assertThat(i18n.t("settings.title")).isEqualTo("Einstellungen");

        dialog = openSettings();
        EventQueue.invokeAndWait(() -> {
            select(1, "en");
            settingsPanel.selectCategory(SettingCategories.backend);
            BackendsTable table = find(backendPanel, BackendsTable.class, t -> true);
            // The backend's position in the settings list is converted with getTableRowIndex,
            // because the table's row order can differ from the list order.
            int row = table.getTableRowIndex(settings.getBackends().indexOf(
                    settings.getBackends().stream().filter(b -> b.getUrl().equals(NEW_BACKEND)).findFirst().orElseThrow()));
            table.getSelectionModel().setSelectionInterval(row, row);
        });
        // The removal is applied without waiting, so the next step polls the live list until the
        // entry is gone.
        click(backendPanel, "-");
        awaitTrue(() -> settings.getBackends().stream().noneMatch(b -> b.getUrl().equals(NEW_BACKEND)));
        closeSettings(dialog);
        // isNotEmpty shows that the other backends stay after the removal.
        assertThat(settingsAtTheNextStart().getBackends()).extracting(Backend::getUrl).doesNotContain(NEW_BACKEND).isNotEmpty();
        assertThat(i18n.t("settings.title")).isEqualTo("Settings");
        // Setting up the look and feel again reads the saved theme, as at a start, so isDarkMode
        // must match the theme chosen in the first round.
        UISystem.setupPLaF(DmsClientApp.class);
        assertThat(UISystem.isDarkMode()).isEqualTo(theme.equals("dark"));
    }

    /** Chooses a value in the general panel's drop down (0 theme, 1 language). */
    private void select(int dropDown, String value) {
        // Takes the combo box at this index in component order; every item is a DropDownValue, so
        // the cast holds.
        JComboBox<?> values = findAll(generalPanel, JComboBox.class).get(dropDown);
        // Every item is checked. If none matches, the selection stays as it was; if several match,
        // the last one wins.
        for (int i = 0; i < values.getItemCount(); i++) {
            if (((DropDownValue) values.getItemAt(i)).getValue().equals(value)) {
                values.setSelectedIndex(i);
            }
        }
    }

    private JDialog openSettings() throws Exception {
        // Waiting for the active main frame first lets the showSettings action open its dialog
        // over a shown window.
        awaitMainFrameActive();
        fire(Actions.showSettings, null);
        return awaitDialogWith(settingsPanel);
    }

    private void closeSettings(JDialog dialog) throws Exception {
        EventQueue.invokeAndWait(() -> dialog.setVisible(false));
        // invokeAndWait returns only when the queue reaches this empty task, so the events posted
        // while hiding the dialog have run by then.
        EventQueue.invokeAndWait(() -> { }); // the dialog's caller saves the settings once it is closed
    }

    /** Adds a backend through the "+" button and its dialog; returns the message shown, or null. */
    private String addBackend(String url) throws Exception {
        // The count taken before the click lets a successful add be recognised as count + 1.
        int count = settingsService.getAppSettings().getBackends().size();
        click(backendPanel, "+");
        awaitTrue(newBackendPanel::isShowing);
        EventQueue.invokeAndWait(() -> {
            newBackendPanel.setUrl(url);
            // Clicking the root pane's default button submits the add dialog as Enter would.
            SwingUtilities.getRootPane(newBackendPanel).getDefaultButton().doClick();
        });
        // Only NEW_BACKEND is expected to be added; any other URL is expected to raise a message,
        // which closeMessage dismisses and returns.
        if (url.equals(NEW_BACKEND)) {
            awaitTrue(() -> settingsService.getAppSettings().getBackends().size() == count + 1);
            return null;
        }
        return closeMessage();
    }

    /** The settings as the program loads them when it starts (empty ones if nothing readable was saved). */
    private AppSettings settingsAtTheNextStart() {
        // A new service over the same preferences is not the Spring bean, so init reads only what
        // was stored and leaves the bean's in-memory state alone.
        SettingsService<AppSettings> atStart = new SettingsService<>(appPreferences, AppSettings.class, AppSettings::new);
        atStart.init();
        return atStart.getAppSettings();
    }
}

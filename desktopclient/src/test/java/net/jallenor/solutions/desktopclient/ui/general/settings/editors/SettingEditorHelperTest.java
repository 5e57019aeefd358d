/*
 * Checks the two-way binding of a drop-down built by SettingEditorHelper for the path
 * "general.theme". After setSettings, the box shows the title of the entry whose value equals the
 * stored theme, "Light" for "light". Choosing index 0 writes that entry's value, "dark", back into
 * the same settings object. The box is created before the settings are set.
 */
package net.jallenor.solutions.desktopclient.ui.general.settings.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.jallenor.solutions.desktopclient.model.BasicAppSettings;

import org.junit.jupiter.api.Test;

class SettingEditorHelperTest {

    @Test
    void dropDownShowsTitleOfTheSettingAndWritesTheChosenValueBack() {
        BasicAppSettings settings = new BasicAppSettings();
        settings.getGeneral().setTheme("light");
        SettingEditorHelper<BasicAppSettings> helper = new SettingEditorHelper<>();
        JComboBox<?> dropDown = (JComboBox<?>) helper.createDropDown(new JPanel(), "Theme", "general.theme", List.of(
                DropDownValue.builder().value("dark").title("Dark").build(),
                DropDownValue.builder().value("light").title("Light").build())).getComponent();

        helper.setSettings(settings);
        assertEquals("Light", dropDown.getSelectedItem().toString());

        dropDown.setSelectedIndex(0);
        assertEquals("dark", settings.getGeneral().getTheme());
    }
}

/*
 * Builds a Swing editor for a list of Setting objects, with a heading each time the category
 * changes and a right-aligned save and reset bar below. showSettings rebuilds the children of
 * settingPanel. onSave and onReset later walk the same list in the same order to read inputs back
 * into the settings or to restore them. Both rely on settingPanel holding one title label per
 * category run, followed by one panel per setting. A shared ChangeDetector watches every input
 * and, through onChanged, toggles both buttons and the changed flag. createUI must run before
 * showSettings, because it creates the container and the buttons.
 */
package net.jallenor.solutions.dms.client.ui.general.settings;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.dms.client.config.ColorConfig;
import net.jallenor.solutions.dms.client.model.Setting;
import net.jallenor.solutions.dms.client.model.SettingCategory;
import net.jallenor.solutions.dms.client.model.SettingType;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.ChangeDetector;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class SettingsEditorPanel extends JPanel {
    private final ColorConfig colorConfig;
    private final I18nService i18n;
    private JPanel settingPanel;
    @Getter
    private final List<SettingsEditListener> settingsEditListeners = new ArrayList<>();
    private List<Setting> currentSettings;
    /**
     * Component that held focus just before the reset button gained it, so onReset can hand focus
     * back; null when focus came from the save button, in which case onReset leaves focus alone.
     */
    private JComponent lastFocusBeforeReset = null;
    private JButton saveButton;
    private JButton resetButton;
    /**
     * One detector is shared by every input created in createSettingInput, including those inside
     * each BackendSettingsPanel; createUI registers its single listener.
     */
    private final ChangeDetector changeDetector = new ChangeDetector();
    @Getter
    private boolean changed = false;

    /**
     * Runs once after Spring has injected the colour config and i18n service, so both are
     * available here.
     */
    @PostConstruct
    public void createUI() {
        setBackground(colorConfig.getBarBackground());
        setLayout(new BorderLayout());

        settingPanel = new JPanel(new SettingLayout(20));
        JScrollPane scrollPane = new JScrollPane(settingPanel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        add(scrollPane, BorderLayout.CENTER);

        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        saveButton = new JButton(i18n.t("button.save"));
        saveButton.addActionListener(e -> onSave());
        resetButton = new JButton(i18n.t("button.reset"));
        resetButton.addActionListener(e -> onReset());
        resetButton.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                JComponent focusFrom = (JComponent) e.getOppositeComponent();
                // Example: text field to reset stores the text field, while save to reset stores
                // null so that focus is not sent back to save.
                if (focusFrom != saveButton) {
                    lastFocusBeforeReset = focusFrom;
                } else {
                    lastFocusBeforeReset = null;
                }
            }
        });
        btnPanel.add(saveButton);
        btnPanel.add(resetButton);
        add(btnPanel, BorderLayout.SOUTH);

        changeDetector.getChangeListeners().add(this::onChanged);
    }

    /**
     * The detector calls this with true on edits, and the panel calls it with false after showing,
     * saving or resetting, so both buttons are enabled only while unsaved edits exist.
     */
    public void onChanged(boolean enabled) {
        saveButton.setEnabled(enabled);
        resetButton.setEnabled(enabled);
        changed = enabled;
    }

    /**
     * Returns the first setting's input so the caller can focus it, or null for an empty list; for
     * a backends setting that is whatever BackendSettingsPanel.getFirstEditor returns.
     */
    public JComponent showSettings(final List<Setting> settings) {
        currentSettings = settings;

        JComponent firstEditorComponent = null;
        SettingCategory lastCategory = null;

        settingPanel.removeAll();

        for (Setting setting : settings) {
            // Categories are compared by identity against the previous setting only, so settings
            // A,A,B yield children [titleA, p1, p2, titleB, p3], and a category that reappears
            // later gets a second heading.
            if (setting.getCategory() != lastCategory) {
                JLabel titleLabel = new JLabel();
                titleLabel.setText(i18n.t(setting.getCategory().toString()));
                titleLabel.setFont(titleLabel.getFont().deriveFont(24f));
                titleLabel.setBorder(BorderFactory.createEmptyBorder(15, 10, 5, 10));
                settingPanel.add(titleLabel);

                lastCategory = setting.getCategory();
            }

            JPanel panel = new JPanel();
            panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 10));
            JComponent settingInput = createSettingInput(setting, panel);
            if (firstEditorComponent == null) {
                firstEditorComponent = settingInput;
            }

            settingPanel.add(panel);
        }

        onChanged(false);

        return firstEditorComponent;
    }

    /**
     * Child positions inside parent are read back by onSave and onReset: the checkbox and the
     * backends panel sit at index 0, while label-plus-input types have the label at 0 and the
     * input at 1. Any type other than bool, backends or selection gets a text field.
     */
    private JComponent createSettingInput(Setting setting, JPanel parent) {
        JComponent component;

        if (setting.getType() == SettingType.bool) {
            parent.setLayout(new FlowLayout(FlowLayout.LEFT));
            JCheckBox checkBox = new JCheckBox(i18n.t(setting.getLabel()));
            checkBox.setSelected(Boolean.TRUE.equals(setting.getBooleanValue()));
            changeDetector.applyTo(checkBox);
            parent.add(checkBox);
            component = checkBox;
        } else if (setting.getType() == SettingType.backends) {
            parent.setLayout(new BorderLayout());
            BackendSettingsPanel panel = new BackendSettingsPanel(i18n, changeDetector);
            panel.setBackends(setting.getListValue());
            component = panel.getFirstEditor();
            parent.add(panel);
        } else if (setting.getType() == SettingType.selection) {
            parent.setLayout(new SettingLayout(2));
            createLabel(i18n.t(setting.getLabel()), parent);
            // Items are translation keys of the form label + "." + option, so combo index i
            // corresponds to getListValue().get(i).
            JComboBox<String> cmbBox = new JComboBox<>(
                    setting.getListValue().stream()
                            .map(Object::toString)
                            .map(s -> i18n.t(setting.getLabel() + "." + s))
                            .toArray(String[]::new)
            );
            // A null value selects the first option; a value missing from the list makes indexOf
            // return -1, which leaves the combo with no selection.
            cmbBox.setSelectedIndex(setting.getStringValue() != null ? setting.getListValue().indexOf(setting.getStringValue()) : 0);
            changeDetector.applyTo(cmbBox);
            parent.add(cmbBox);
            component = cmbBox;
        } else {
            parent.setLayout(new SettingLayout(2));
            createLabel(i18n.t(setting.getLabel()), parent);
            JTextField txtField = new JTextField();
            txtField.setText(setting.getStringValue());
            changeDetector.applyTo(txtField);
            parent.add(txtField);
            component = txtField;
        }

        return component;
    }

    private void createLabel(String title, JPanel parent) {
        JLabel lbl = new JLabel(title);
        lbl.setFont(lbl.getFont().deriveFont(14f));
        parent.add(lbl);
    }

    /**
     * Writes widget values into the same Setting objects, hands the whole list to every listener,
     * then clears the changed state. Only text, bool, backends and selection types are read back.
     */
    public void onSave() {
        int componentIndex = 0;
        SettingCategory lastCategory = null;

        for (Setting setting : currentSettings) {
            // each category title label takes its own slot in settingPanel
            if (setting.getCategory() != lastCategory) {
                lastCategory = setting.getCategory();
                componentIndex++;
            }

            JPanel panel = (JPanel) settingPanel.getComponent(componentIndex);
            if (setting.getType() == SettingType.text) {
                JTextField txtField = (JTextField) panel.getComponent(1);
                setting.setStringValue(txtField.getText());
            } else if (setting.getType() == SettingType.bool) {
                JCheckBox checkBox = (JCheckBox)panel.getComponent(0);
                setting.setBooleanValue(checkBox.isSelected());
            } else if (setting.getType() == SettingType.backends) {
                BackendSettingsPanel settingsPanel = (BackendSettingsPanel)panel.getComponent(0);
                setting.setListValue(settingsPanel.captureSettings());
            } else if (setting.getType() == SettingType.selection) {
                JComboBox<String> cmbBox = (JComboBox<String>)panel.getComponent(1);
                // Stores the option object's string form; with no selection (index -1) the value
                // becomes null.
                setting.setStringValue(cmbBox.getSelectedIndex() >= 0 ? setting.getListValue().get(cmbBox.getSelectedIndex()).toString() : null);
            }

            componentIndex++;
        }

        settingsEditListeners.forEach(l -> l.onEditApply(currentSettings));

        onChanged(false);
    }

    /**
     * Restores every input from the values last stored in the settings, using the same index walk
     * as onSave. It then returns focus and disables the buttons.
     */
    public void onReset() {
        int componentIndex = 0;
        SettingCategory lastCategory = null;

        for (Setting setting : currentSettings) {
            // each category title label takes its own slot in settingPanel
            if (setting.getCategory() != lastCategory) {
                lastCategory = setting.getCategory();

                componentIndex++;
            }

            JPanel panel = (JPanel) settingPanel.getComponent(componentIndex);
            if (setting.getType() == SettingType.text) {
                JTextField txtField = (JTextField) panel.getComponent(1);
                txtField.setText(setting.getStringValue());
            } else if (setting.getType() == SettingType.bool) {
                JCheckBox checkBox = (JCheckBox)panel.getComponent(0);
                checkBox.setSelected(Boolean.TRUE.equals(setting.getBooleanValue()));
            } else if (setting.getType() == SettingType.backends) {
                BackendSettingsPanel settingsPanel = (BackendSettingsPanel)panel.getComponent(0);
                settingsPanel.setBackends(setting.getListValue());
                // Recomputes the layout after the backend rows have been replaced.
                settingsPanel.revalidate();
            } else if (setting.getType() == SettingType.selection) {
                JComboBox<String> cmbBox = (JComboBox<String>)panel.getComponent(1);
                cmbBox.setSelectedIndex(setting.getStringValue() != null ? setting.getListValue().indexOf(setting.getStringValue()) : 0);
            }

            componentIndex++;
        }

        if (lastFocusBeforeReset != null) {
            lastFocusBeforeReset.requestFocus();
        }

        // Called last, after every widget has been restored, so the panel ends the reset marked
        // unchanged.
        onChanged(false);
    }
}

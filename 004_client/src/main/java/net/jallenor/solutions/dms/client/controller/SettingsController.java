/*
 * Connects the settings editor panel to the stored application settings. After injection it builds
 * a fixed list of displayable settings, subscribes to view selection and registers a save callback
 * with the panel. When the settings view is selected, each setting's current value is read by
 * reflection along its dotted name and the list is handed to the panel. On save, edited values are
 * written back through setters, the service persists them, and listeners receive only the settings
 * whose values actually differed. Leaving the view with unsaved edits asks the user to save,
 * discard or stay.
 */
package net.jallenor.solutions.dms.client.controller;

import jakarta.annotation.PostConstruct;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.AppView;
import net.jallenor.solutions.dms.client.model.Setting;
import net.jallenor.solutions.dms.client.model.SettingCategory;
import net.jallenor.solutions.dms.client.model.SettingType;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.service.SettingsService;
import net.jallenor.solutions.dms.client.ui.general.appview.AppViewSelectionListener;
import net.jallenor.solutions.dms.client.ui.general.settings.SettingsEditorPanel;

import org.springframework.stereotype.Controller;

@Controller
@RequiredArgsConstructor
@Slf4j
public class SettingsController implements AppViewSelectionListener {

    private final SettingsEditorPanel settingsEditorPanel;
    private final SettingsService settingsService;
    private final AppViewsController appViewsController;
    private final I18nService i18n;

    /**
     * The same Setting instances are reused on every display; their values are overwritten from
     * the stored settings each time.
     */
    private final List<Setting> settingsToShow = new ArrayList<>();
    /**
     * Registered through the getter; called after a save only when at least one value really
     * changed.
     */
    @Getter
    private final List<SettingsChangedListener> settingsChangedListeners = new ArrayList<>();

    @PostConstruct
    public void init() {
        // Runs once after injection, so the list is filled before the view can be shown.
        createSettingList();
        appViewsController.getAppViewSelectionListeners().add(this);
        settingsEditorPanel.getSettingsEditListeners().add(this::onSaveSettings);
    }

    private void createSettingList() {
        // Names are dotted field paths into AppSettings, e.g. "general.theme" reads field general,
        // then its field theme; each segment must match a declared field name exactly or
        // reflection fails.
        settingsToShow.add(Setting.builder().name("general.confirmDeleteDocument").type(SettingType.bool).category(SettingCategory.general).build());
        settingsToShow.add(Setting.builder().name("general.confirmDeleteTag").type(SettingType.bool).category(SettingCategory.general).build());
        settingsToShow.add(Setting.builder().name("general.confirmClose").type(SettingType.bool).category(SettingCategory.general).build());
        settingsToShow.add(Setting.builder().name("general.theme").type(SettingType.selection).category(SettingCategory.general).listValue(List.of("system", "dark", "light")).build());

        // A single-segment name resolves to a field declared directly on AppSettings.
        settingsToShow.add(Setting.builder().name("backends").type(SettingType.backends).category(SettingCategory.backend).build());
    }

    @Override
    public boolean canLeaveView(AppView appView) {
        if (appView == AppView.settings && settingsEditorPanel.isChanged()) {
            int res = JOptionPane.showConfirmDialog(settingsEditorPanel,
                    i18n.t("confirm.unsaved.changes"),
                    i18n.t("confirm.title"),
                    JOptionPane.YES_NO_CANCEL_OPTION);
            // In Swing OK_OPTION and YES_OPTION share the value 0, so answering Yes saves.
            if (res == JOptionPane.OK_OPTION) {
                settingsEditorPanel.onSave();
            } else if (res == JOptionPane.NO_OPTION) {
                settingsEditorPanel.onReset();
            }
            // Only Cancel blocks the view change; No resets the edits first, and closing the
            // dialog returns CLOSED_OPTION, which lets the change through untouched.
            return res != JOptionPane.CANCEL_OPTION;
        } else {
            return true;
        }
    }

    @Override
    public void onAppViewSelected(AppView appView) {
        if (appView == AppView.settings) {
            onShowSettings();
        }
    }

    public void onShowSettings() {
        log.info("Showing settings");

        // Reloading every time replaces any values left in the Setting objects by an earlier,
        // unsaved display.
        AppSettings settings = settingsService.getAppSettings();
        for (Setting setting : settingsToShow) {
            setValueToViewModel(setting, settings);
        }
        JComponent firstEditorComponent = settingsEditorPanel.showSettings(settingsToShow);
        // The panel may return null, in which case no focus is requested.
        if (firstEditorComponent != null) {
            firstEditorComponent.requestFocus();
        }
    }

    // Follows the dotted setting name field by field through the settings object
    private void setValueToViewModel(Setting setting, AppSettings settings) {
            // The dot is regex-escaped because split takes a pattern; "general.confirmClose" gives
            // ["general", "confirmClose"].
            String[] path = setting.getName().split("\\.");
            Object value = settings;
            Field lastField = null;
            for (String fieldName : path) {

                try {
                    // getDeclaredField looks only at the runtime class itself, not superclasses; a
                    // missing name is rethrown unchecked.
                    Field field = value.getClass().getDeclaredField(fieldName);
                    field.setAccessible(true);
                    lastField = field;
                    // After the loop value holds the leaf value and lastField its field; a null
                    // intermediate object would fail on getClass in the next step.
                    value = field.get(value);
                } catch (NoSuchFieldException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            if (lastField != null) {
                // Types are compared exactly, so a field of any other type leaves the setting's
                // value unchanged.
                if (lastField.getType() == String.class) {
                    setting.setStringValue((String) value);
                } else if (lastField.getType() == Boolean.class) {
                    setting.setBooleanValue((Boolean) value);
                } else if (lastField.getType() == List.class) {
                    setting.setListValue((List) value);
                }
            }
    }

    // Writes the edited value back and reports whether it differs from the previous one
    private boolean setValueFromViewModel(Setting setting, AppSettings settings) {
        String[] path = setting.getName().split("\\.");
        // Tracks the object that owns the leaf field, since the setter must be invoked on it.
        Object parent = null;
        Object value = settings;
        Field lastField = null;
        for (String fieldName : path) {

            try {
                Field field = value.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                lastField = field;
                parent = value;
                value = field.get(value);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        if (lastField != null) {
            if (lastField.getType() == String.class) {
                setSettingValueToModel(parent, lastField.getName(), String.class, setting.getStringValue());
                // value is the old value read before the setter ran; e.g. stored "dark" and edited
                // "light" reports a change.
                return ! Objects.equals(value, setting.getStringValue());
            } else if (lastField.getType() == Boolean.class) {
                setSettingValueToModel(parent, lastField.getName(), Boolean.class, setting.getBooleanValue());
                return ! Objects.equals(value, setting.getBooleanValue());
            } else if (lastField.getType() == List.class) {
                setSettingValueToModel(parent, lastField.getName(), List.class, setting.getListValue());
                return ! Objects.equals(value, setting.getListValue());
            }
        }
        // Fields of other types are neither written nor reported as changed.
        return false;
    }

    // Invokes the matching "set<Name>" method on the parent object
    private void setSettingValueToModel(Object parent, String name, Class<?> clazz, Object value) {
        try {
            // Capitalizes only the first letter: "confirmClose" becomes "setConfirmClose", looked
            // up with the exact parameter type passed in.
            name = name.substring(0, 1).toUpperCase() + name.substring(1);
            Method method = parent.getClass().getDeclaredMethod("set" + name, clazz);
            method.setAccessible(true);
            method.invoke(parent, value);
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    private void onSaveSettings(List<Setting> changedSettings) {
        log.info("Saving settings");
        AppSettings settings = settingsService.getAppSettings();
        // A set, so a setting listed twice is reported once.
        Set<Setting> reallyChanged = new HashSet<>();
        for (Setting setting : changedSettings) {
            if (setValueFromViewModel(setting, settings)) {
                reallyChanged.add(setting);
            }
        }
        // Persists even when nothing really changed; only the listener notification depends on
        // reallyChanged.
        settingsService.saveSettings();
        if (! reallyChanged.isEmpty()) {
            settingsChangedListeners.forEach(listener -> listener.onSettingsChanged(reallyChanged));
        }
    }

    /**
     * Receives the settings whose stored values changed in one save.
     */
    public interface SettingsChangedListener {
        void onSettingsChanged(Set<Setting> settings);
    }
}

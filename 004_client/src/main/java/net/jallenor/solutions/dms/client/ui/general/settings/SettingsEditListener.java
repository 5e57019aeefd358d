package net.jallenor.solutions.dms.client.ui.general.settings;

import java.util.List;

import net.jallenor.solutions.dms.client.model.Setting;

/**
 * Listener for when a setting has been edited and changes were applied.
 */
public interface SettingsEditListener {

    /**
     * When the edit was finished and settings were applied.
     *
     * @param settings The settings which were edited.
     */
    void onEditApply(final List<Setting> settings);
}

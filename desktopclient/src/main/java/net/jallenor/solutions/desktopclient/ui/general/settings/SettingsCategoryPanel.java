package net.jallenor.solutions.desktopclient.ui.general.settings;

import javax.swing.JPanel;

import net.jallenor.solutions.desktopclient.model.BasicAppSettings;

/**
 * Interface for category panels in the {@link SettingsPanel}.
 */
public interface SettingsCategoryPanel<T extends BasicAppSettings>
{
	/**
	 * The 'this' {@link JPanel}.
	 */
	JPanel getPanel();

	/**
	 * Applies settings to the panel.
	 */
	void setSettings(T clientSettings);
	
	/**
	 * Panel gets a reference to the configuration menu. Is called to let the {@link SettingsCategoryPanel} storing this reference and hand back the focus.
	 */
	void setFocusOnMenuRequester(Runnable runnable);
	
	/**
	 * Called on the panel to set the focus on the most sensible component when the panel is opened by the user.
	 */
	void requestFocusOnFirstComponent();
}

/*
 * Callback pair for category switches: first asked to prepare the chosen panel before it is shown,
 * then told the shown category's name.
 */
package net.jallenor.solutions.desktopclient.ui.general.settings;

import net.jallenor.solutions.desktopclient.model.BasicAppSettings;

public interface CategorySelectionListener<T extends BasicAppSettings>
{
	void onPrepareCategoryPanel(SettingsCategoryPanel<T> categoryPanel);
	void onCategorySelected(String categoryName);
}

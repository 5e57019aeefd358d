/*
 * Table of Backend rows for the backend settings. It passes all four collaborators unchanged to
 * the XTable constructor and adds nothing of its own, so all of its behaviour comes from XTable.
 */
package net.jallenor.solutions.dms.client.ui.general.settings.backend;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.model.BasicAppSettings;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.desktopclient.ui.general.xtable.XTable;
import net.jallenor.solutions.dms.client.model.Backend;

public class BackendsTable extends XTable<Backend> {

  public BackendsTable(I18nService i18n, AppPreferences appPreferences, ColorConfig colorConfig,
      SettingsService<? extends BasicAppSettings> settingsService) {
    super(i18n, appPreferences, colorConfig, settingsService);
  }

}

/*
 * Table for the user list that adds nothing to DMSTable and only forwards the i18n service and
 * preferences to it.
 */
package net.jallenor.solutions.dms.client.ui.general.admin;

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.DMSTable;

public class UserTable extends DMSTable {

    public UserTable(I18nService i18n,
                     AppPreferences appPreferences) {

        super(i18n, appPreferences);
    }
}

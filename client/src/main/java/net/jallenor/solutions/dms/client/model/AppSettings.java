/*
 * Extends the basic settings with the app's confirmation flags, the locale and the list of
 * backends. Each group starts as an empty object and the list as an empty list, so a new instance
 * has no null group.
 */
package net.jallenor.solutions.dms.client.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import net.jallenor.solutions.desktopclient.model.BasicAppSettings;

/**
 * The user's settings of the DMS client; the defaults come from app.default-settings.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class AppSettings extends BasicAppSettings {

    private App app = new App();
    private I18n i18n = new I18n();
    private List<Backend> backends = new ArrayList<>();

    @Data
    public static class App {

        /**
         * Boolean wrappers, so an unset value stays null rather than false.
         */
        private Boolean confirmDeleteDocument;
        private Boolean confirmDeleteTag;
    }

    @Data
    public static class I18n {

        private String locale;
    }
}

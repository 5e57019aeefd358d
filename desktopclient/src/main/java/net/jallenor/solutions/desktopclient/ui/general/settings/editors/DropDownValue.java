package net.jallenor.solutions.desktopclient.ui.general.settings.editors;

import lombok.Builder;
import lombok.Getter;

/**
 * An entry of a {@link DropDownSettingEditor}: the stored value and the title shown.
 */
@Getter
@Builder
public class DropDownValue {

    private final String value;
    private final String title;

    @Override
    public String toString() {
        return title;
    }
}

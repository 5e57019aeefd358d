package net.jallenor.solutions.dms.filedrop.ui.layout;

import java.awt.GridLayout;

/**
 * Lays out the settings one below the other in a single column.
 */
public class SettingLayout extends GridLayout {

    public SettingLayout(int gap) {
        super(0, 1, 0, gap);
    }
}

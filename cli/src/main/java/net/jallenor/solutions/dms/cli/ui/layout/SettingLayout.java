package net.jallenor.solutions.dms.cli.ui.layout;

import java.awt.GridLayout;

/**
 * One column, the rows one below the other.
 */
public class SettingLayout extends GridLayout {

    public SettingLayout(int gap) {
        super(0, 1, 0, gap);
    }
}

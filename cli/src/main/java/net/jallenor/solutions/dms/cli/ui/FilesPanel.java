/*
 * Progress-panel contract whose default methods do nothing and return no panel, so a headless
 * implementation can inherit them unchanged.
 */
package net.jallenor.solutions.dms.cli.ui;

import javax.swing.JPanel;

public interface FilesPanel {

    default void createUI() {

    }

    default JPanel getPanel() {
        return null;
    }

    default void setTitle(String text) {
    }

    default void setSubTitle(String subTitle) {
    }
}

/*
 * Contract for the panel that lists upload outcomes; its default methods do nothing and getPanel
 * returns null.
 */
package net.jallenor.solutions.dms.cli.ui;

import java.util.List;

import javax.swing.JPanel;

import net.jallenor.solutions.dms.cli.model.UploadResult;

public interface ResultPanel {

    default void createUI() {
    }

    default JPanel getPanel() {
        return null;
    }

    default void showResult(List<UploadResult> result, Runnable onClose) {
    }
}

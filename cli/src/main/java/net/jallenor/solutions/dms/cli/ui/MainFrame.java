/*
 * Contract for the upload window, with defaults that do nothing and return no files panel, so a
 * non-graphical variant overrides only what it needs.
 */
package net.jallenor.solutions.dms.cli.ui;

import java.util.List;

import net.jallenor.solutions.dms.cli.model.ParentWindow;
import net.jallenor.solutions.dms.cli.model.UploadResult;

public interface MainFrame {

    default void createUI(ParentWindow parentWindow) {
    }

    default void setVisible(boolean b) {
    }

    default FilesPanel getFilesPanel() {
        return null;
    }

    default void showResult(List<UploadResult> result, Runnable onResultFinished) {
    }
}

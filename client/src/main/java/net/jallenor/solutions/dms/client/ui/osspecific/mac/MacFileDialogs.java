/*
 * Native macOS file dialogs for opening, saving and picking folders, built on AWT FileDialog. The
 * open and save dialogs start in the folder stored under fileDialogs.folder and write the chosen
 * folder back. Global actions are disabled while a dialog is up and re-enabled in finally, even if
 * the dialog throws.
 */
package net.jallenor.solutions.dms.client.ui.osspecific.mac;

import java.awt.FileDialog;
import java.io.File;
import java.util.List;

import javax.swing.JFrame;

import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.dms.client.ui.osspecific.OSSpecificFileDialogs;
import net.jallenor.solutions.desktopclient.ui.osspecific.mac.Mac;

import org.springframework.stereotype.Component;

@Component
@Mac
@RequiredArgsConstructor
public class MacFileDialogs implements OSSpecificFileDialogs {

    private final AppPreferences appPreferences;
    private final ActionService actionService;

    @Override
    public File[] showOpenDialog(JFrame parent,
                                 boolean allowMultiple,
                                 List<Extension> extensions) {
        try {
            actionService.enableGlobalActionsForNativeDialogs(false);
            // A LOAD dialog with no title; setVisible blocks until the user closes it.
            FileDialog fileDialog = new FileDialog(parent, (String) null, FileDialog.LOAD);
            fileDialog.setDirectory(appPreferences.get("fileDialogs.folder"));
            fileDialog.setMultipleMode(allowMultiple);
            fileDialog.setVisible(true);
            File[] results = fileDialog.getFiles();
            // The folder is saved only when both a files array and a directory are returned.
            if (results != null && fileDialog.getDirectory() != null) {
                appPreferences.put("fileDialogs.folder", fileDialog.getDirectory());
            }
            return results;
        }
        finally {
            actionService.enableGlobalActionsForNativeDialogs(true);
        }
    }

    @Override
    public File showSaveDialog(JFrame parent, String filename, List<Extension> extensions) {
        try {
            actionService.enableGlobalActionsForNativeDialogs(false);
            FileDialog fileDialog = new FileDialog(parent, (String) null, FileDialog.SAVE);
            fileDialog.setDirectory(appPreferences.get("fileDialogs.folder"));
            fileDialog.setFile(filename);
            fileDialog.setVisible(true);
            // A missing files array means there is nothing to return, and the stored folder stays
            // as it was.
            if (fileDialog.getFiles() == null) {
                return null;
            }
            appPreferences.put("fileDialogs.folder", fileDialog.getDirectory());
            // Only the first chosen file is returned, or null when the array is empty.
            return fileDialog.getFiles().length > 0 ? fileDialog.getFiles()[0] : null;
        }
        finally {
            actionService.enableGlobalActionsForNativeDialogs(true);
        }
    }

    @Override
    public File showFolderDialog(JFrame mainFrame, I18nService i18n) {
        // Delegates to the three-argument variant, passing the shared preferences.
        return showFolderDialog(mainFrame, i18n, appPreferences);
    }

}

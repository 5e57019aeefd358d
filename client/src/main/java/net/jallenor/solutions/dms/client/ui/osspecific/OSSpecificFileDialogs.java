/*
 * Declares the file dialogs the client needs for opening one or several files, saving under a
 * suggested name and picking a folder, with Extension pairing a file extension with its
 * description. The default folder picker uses a JFileChooser that starts in the folder last stored
 * in preferences. It saves a new folder only when the user approves a choice.
 */
package net.jallenor.solutions.dms.client.ui.osspecific;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import lombok.Builder;
import lombok.Data;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.service.I18nService;

public interface OSSpecificFileDialogs {

    @Data
    @Builder
    class Extension {
        /**
         * Lombok generates accessors, equals/hashCode and a builder, so instances are usually
         * created with Extension.builder().
         */
        String extension, description;
    }

    /**
     * This key is read as the chooser's start directory and written each time a folder is
     * approved.
     */
    String PREF_KEY_FOLDER = "fileDialogs.folder";

    File[] showOpenDialog(JFrame mainFrame, boolean allowMultiSelect, List<Extension> extensionList);

    File showSaveDialog(JFrame mainFrame, String fileName, List<Extension> extensionList);

    File showFolderDialog(JFrame mainFrame, I18nService i18n);

    default File showFolderDialog(JFrame mainFrame, I18nService i18n, AppPreferences appPreferences) {

        var chooser = new JFileChooser();

        // remember the last folder
        var folder = appPreferences.get(PREF_KEY_FOLDER);
        // If no folder is stored, the chooser keeps its default start directory.
        if (folder != null) chooser.setCurrentDirectory(new java.io.File(folder));

        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        // filter labelled as directories only
        chooser.setFileFilter(new FileFilter() {
            // The filter accepts everything, because DIRECTORIES_ONLY already limits selection. It
            // is there only to supply the localized description.
            @Override
            public boolean accept(File f) {
                return true;
            }

            @Override
            public String getDescription() {
                return i18n.t("fileChooser.directoriesOnly");
            }
        });

        // disables the "All Files" option
        chooser.setAcceptAllFileFilterUsed(false);

        // The chooser is opened as a save dialog, so the approve button shows the save label.
        var result = chooser.showSaveDialog(mainFrame);

        // Only an approved choice is stored and returned. Cancel, closing the dialog or an error
        // returns null and leaves the stored folder as it was.
        if (result == JFileChooser.APPROVE_OPTION) {
            appPreferences.put(PREF_KEY_FOLDER, chooser.getSelectedFile().getAbsolutePath());
            return chooser.getSelectedFile();
        }

        return null;
    }

}

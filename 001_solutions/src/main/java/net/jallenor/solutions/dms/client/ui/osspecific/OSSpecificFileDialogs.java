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

/**
 * Service class for specific file dialogs
 */
public interface OSSpecificFileDialogs {

    String PREF_KEY_FOLDER = "fileDialogs.folder";

    /**
     * Shows an open file dialog with the specified parameters.
     *
     * @param parent                the parent JFrame for the dialog.
     * @param allowMultipleSelection whether multiple file selection is allowed.
     * @param extensions             the list of file extensions to filter.
     * @return an array of selected files.
     */
    File[] showOpenDialog(JFrame parent, boolean allowMultipleSelection, List<Extension> extensions);

    /**
     * Shows a save file dialog with the specified parameters.
     *
     * @param parent       the parent JFrame for the dialog.
     * @param filename     the default filename.
     * @param fileExtension the file extension to filter.
     * @return the selected file.
     */
    File showSaveDialog(JFrame parent, String filename, List<Extension> fileExtension);

    /**
     * Shows a folder selection dialog with the specified parameters.
     *
     * @param parent the parent JFrame for the dialog.
     * @param i18n   the I18nService for internationalization.
     * @return the selected folder.
     */
    File showFolderDialog(JFrame parent, I18nService i18n);

    /**
     * Shows a folder selection dialog with the specified parameters.
     *
     * @param mainFrame      the main JFrame for the dialog.
     * @param i18n           the I18nService for internationalization.
     * @param appPreferences the AppPreferences for storing user preferences.
     * @return the selected folder.
     */
    default File showFolderDialog(JFrame mainFrame, I18nService i18n, final AppPreferences appPreferences) {
        JFileChooser chooser = new JFileChooser();

        String folder = appPreferences.get(PREF_KEY_FOLDER);

        if (folder != null) {
            chooser.setCurrentDirectory(new File(folder));
        }

        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                return true; // Show all directories
            }

            @Override
            public String getDescription() {
                return i18n.t("fileChooser.directoriesOnly");
            }
        });
        chooser.setAcceptAllFileFilterUsed(false); // Disable the "All files" filter

        int result = chooser.showSaveDialog(mainFrame);
        if (result == JFileChooser.APPROVE_OPTION) {
            appPreferences.put(PREF_KEY_FOLDER, chooser.getSelectedFile().getAbsolutePath());
            return chooser.getSelectedFile();
        }
        return null; // Return null if no folder was selected
    }

    /**
     * Represents a file extension.
     */
    @Builder
    @Data
    class Extension {
        String extension;
        String description;
    }

}

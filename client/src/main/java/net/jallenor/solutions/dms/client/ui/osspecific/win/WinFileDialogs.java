/*
 * Windows file dialogs built on Swing's JFileChooser that remember the last used folder in the
 * application preferences. Each open or save call builds a fresh chooser that starts in the stored
 * folder and offers the given extensions as filters, the first being preselected. Only an approved
 * dialog writes the chooser's current directory back to the preferences, so the next dialog opens
 * there.
 */
package net.jallenor.solutions.dms.client.ui.osspecific.win;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import lombok.AllArgsConstructor;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.dms.client.ui.osspecific.OSSpecificFileDialogs;
import net.jallenor.solutions.desktopclient.ui.osspecific.win.Win;

import org.springframework.stereotype.Component;

/**
 * Implementation for Windows.
 */
@Component
@Win
@AllArgsConstructor
public class WinFileDialogs implements OSSpecificFileDialogs {
    
    /** Service for accessing configuration parameters. */
    private final AppPreferences appPreferences;

    /** The key for the last used folder. */
    private static final String PREF_KEY_FOLDER = "fileDialogs.folder";

    @Override
    public File[] showOpenDialog(final JFrame parent, final boolean allowMultiple, final List<Extension> extensions) {
        JFileChooser fileChooser = createFileChooser();
        fileChooser.setMultiSelectionEnabled(allowMultiple);
        applyFileFilter(extensions, fileChooser);
        // A cancelled or closed dialog leaves the stored folder unchanged and yields an empty
        // array, not null.
        if (JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog(parent)) {
            appPreferences.put(PREF_KEY_FOLDER, fileChooser.getCurrentDirectory().getAbsolutePath());
            // In single selection mode the lone chosen file is wrapped so callers always get an
            // array.
            return allowMultiple ? fileChooser.getSelectedFiles() : new File[] {fileChooser.getSelectedFile()};
        }
        return new File[0];
    }

    private void applyFileFilter(final List<Extension> extensions, final JFileChooser fileChooser) {
        FileFilter defaultFileFilter = null;
        // The first extension becomes the active filter; for example, with a list of pdf then png,
        // pdf is shown first. An empty list adds nothing and keeps the chooser's own default
        // filter.
        for (Extension extension : extensions) {
            FileFilter fileFilter = createFilterFromExtension(extension);
            fileChooser.addChoosableFileFilter(fileFilter);
            if (defaultFileFilter == null) {
                defaultFileFilter = fileFilter;
            }
        }
        if (defaultFileFilter != null) {
            fileChooser.setFileFilter(defaultFileFilter);
        }
    }

    @Override
    public File showSaveDialog(final JFrame parent, final String filename, final List<Extension> extensions) {
        JFileChooser fileChooser = createFileChooser();
        applyFileFilter(extensions, fileChooser);
        // Prefills the suggested file name in the dialog's name field.
        fileChooser.setSelectedFile(new File(filename));
        if (JFileChooser.APPROVE_OPTION == fileChooser.showSaveDialog(parent)) {
            appPreferences.put(PREF_KEY_FOLDER, fileChooser.getCurrentDirectory().getAbsolutePath());
            return fileChooser.getSelectedFile();
        }
        // Unlike the open dialog, cancelling here returns null.
        return null;
    }

    private FileFilter createFilterFromExtension(final Extension extension) {
        return new FileNameExtensionFilter(extension.getDescription(), extension.getExtension());
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        String dir = appPreferences.get(PREF_KEY_FOLDER);
        // With no stored folder the chooser keeps its default start directory.
        if (dir != null) {
            fileChooser.setCurrentDirectory(new File(dir));
        }
        return fileChooser;
    }
    
    @Override
    public File showFolderDialog(final JFrame mainFrame, final I18nService i18n) {
        // Hands this component's preferences to the three-argument overload.
        return showFolderDialog(mainFrame, i18n, appPreferences);
    }

} // WinFileDialogs

/*
 * Declares the file dialogs each OS implementation supplies: open (one or many files), save with a
 * suggested name, and folder choosing, with Extension pairing a file extension with its
 * description. A default folder dialog built on JFileChooser remembers the last chosen folder in
 * AppPreferences under PREF_KEY_FOLDER.
 */
package net.jallenor.solutions.dms.client.ui.osspecific;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import lombok.Builder;
import lombok.Data;

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.service.I18nService;

/**
 * File dialogs specific to the operating system.
 */
public interface OSSpecificFileDialogs {

  String PREF_KEY_FOLDER = "fileDialogs.folder";

  /**
   * A file extension with a description attached.
   */
  @Data
  @Builder
  class Extension {
    String extension;
    String description;
  }

  File[] showOpenDialog(JFrame mainFrame, boolean multiple, List<Extension> extensions);

  File showSaveDialog(JFrame mainFrame, String fileName, List<Extension> extensions);

  /**
   * Shows a dialog for choosing a folder.
   */
  File showFolderDialog(JFrame mainFrame, I18nService i18n);

  /**
   * Starts in the stored folder if there is one, otherwise in the chooser's default directory. The
   * filter accepts every entry and only supplies a localized description; disabling the accept-all
   * filter leaves it as the sole choice. On approve, it saves the folder's absolute path and
   * returns the folder; cancel or error returns null.
   */
  default File showFolderDialog(JFrame mainFrame, I18nService i18n, AppPreferences appPreferences) {
    JFileChooser chooser = new JFileChooser();
    String folder = appPreferences.get(PREF_KEY_FOLDER);
    if (folder != null) {
      chooser.setCurrentDirectory(new File(folder));
    }

    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setFileFilter(new FileFilter() {
      @Override
      public boolean accept(File f) {
        return true;
      }

      @Override
      public String getDescription() {
        return i18n.t("fileChooser.directoriesOnly");
      }
    });
    chooser.setAcceptAllFileFilterUsed(false);
    int result = chooser.showSaveDialog(mainFrame);
    if (result == JFileChooser.APPROVE_OPTION) {
      appPreferences.put(PREF_KEY_FOLDER, chooser.getSelectedFile().getAbsolutePath());
      return chooser.getSelectedFile();
    } else {
      return null;
    }
  }


}

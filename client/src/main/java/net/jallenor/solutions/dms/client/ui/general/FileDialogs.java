/*
 * Spring component in front of the OS-specific file dialogs. Each method first resolves a main
 * frame from the given parent through UIUtils.findMainFrame and passes that frame, not the parent
 * itself, as the dialog owner. Results come back unchanged from OSSpecificFileDialogs, so
 * selection, cancel and filter behaviour follow its rules.
 */
package net.jallenor.solutions.dms.client.ui.general;

import java.io.File;
import java.util.List;

import lombok.AllArgsConstructor;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.UIUtils;
import net.jallenor.solutions.dms.client.ui.osspecific.OSSpecificFileDialogs;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class FileDialogs {

  private final OSSpecificFileDialogs osSpecificFileDialogs;
  private final UIUtils uiUtils;

  public File[] showOpenDialog(java.awt.Component parent, boolean allowMultiple, List<OSSpecificFileDialogs.Extension> filteredExtensions) {
    return osSpecificFileDialogs.showOpenDialog(uiUtils.findMainFrame(parent), allowMultiple, filteredExtensions);
  }

  public File showSaveDialog(java.awt.Component parent, String filename, List<OSSpecificFileDialogs.Extension> extensions) {
    return osSpecificFileDialogs.showSaveDialog(uiUtils.findMainFrame(parent), filename, extensions);
  }

  public File showFolderDialog(java.awt.Component parent, I18nService i18n) {
    return osSpecificFileDialogs.showFolderDialog(uiUtils.findMainFrame(parent), i18n);
  }

}

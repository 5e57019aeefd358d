/*
 * Spring component that opens open, save and folder dialogs through the OS-specific dialog
 * implementation. Each call first resolves the main frame from the component the caller passes, so
 * callers can hand in any nested component. Results are returned exactly as the OS-specific
 * dialogs give them.
 */
package net.jallenor.solutions.dms.client.ui.general;

import java.io.File;
import java.util.List;

import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.osspecific.OSSpecificFileDialogs;
import net.jallenor.solutions.dms.client.util.UIUtils;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class FileDialogs {
    /**
     * Both fields are filled through the constructor that Lombok generates for final fields.
     */
    private final OSSpecificFileDialogs osSpecificFileDialogs;
    private final UIUtils uiUtils;

    public File[] showOpenDialog(final java.awt.Component parent, final boolean allowMultiple, final List<OSSpecificFileDialogs.Extension> extensions) {
        // allowMultiple and the extension list are passed through unchanged, and the chosen files
        // come back as an array.
        return osSpecificFileDialogs.showOpenDialog(uiUtils.findMainFrame(parent), allowMultiple, extensions);
    }

    public File showSaveDialog(final java.awt.Component parent, final String filename, final List<OSSpecificFileDialogs.Extension> extensions) {
        return osSpecificFileDialogs.showSaveDialog(uiUtils.findMainFrame(parent), filename, extensions);
    }

    public File showFolderDialog(final java.awt.Component parent, I18nService i18n) {
        return osSpecificFileDialogs.showFolderDialog(uiUtils.findMainFrame(parent), i18n);
    }
}

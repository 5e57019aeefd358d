/*
 * Shows an information dialog with the configured application name, build version and short git
 * commit id, and builds a one-line version string from the same build metadata. The dialog borrows
 * the application icon from UIUtils and a localized title from the i18n service.
 */
package net.jallenor.solutions.dms.filedrop.ui;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.dms.filedrop.config.AppConfig;
import net.jallenor.solutions.dms.filedrop.service.I18nService;

import org.springframework.boot.info.BuildProperties;
import org.springframework.boot.info.GitProperties;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class AboutWindow {

    private final UIUtils uiUtils;
    private final I18nService i18n;
    private final GitProperties gitProperties;
    private final AppConfig appConfig;
    private final BuildProperties buildProperties;

    public void show(JDialog parentFrame) {
        JOptionPane.showMessageDialog(
                parentFrame,
                getAboutText(),
                i18n.t("about.title", appConfig.getName()),
                JOptionPane.INFORMATION_MESSAGE,
                uiUtils.getIcon("app_icon-64.png")
        );
    }

    /**
     * The three parts are joined with newlines, which the option pane shows as separate rows: the
     * name, then "Version: 1.0", then "Build: abc1234".
     */
    private String getAboutText() {
        return appConfig.getName() + "\nVersion: " + buildProperties.getVersion() + "\nBuild: " + gitProperties.getShortCommitId();
    }

    /**
     * Unlike the dialog text, this uses the build name rather than the configured name, giving for
     * example "name 1.0 [abc1234]".
     */
    public String getFullVersion() {
        return buildProperties.getName() + " " + buildProperties.getVersion() +
               " [" + gitProperties.getShortCommitId() + "]";
    }

}

/*
 * Shows a modal information dialog over the main frame. The dialog holds the app name, the build
 * version and the short git commit id, and its title is localized with the app name inserted.
 * Subclasses supply only the name and icon. getAboutText calls getAppName again, so the text and
 * the title always show the same name.
 */
package net.jallenor.solutions.desktopclient.ui.general;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.desktopclient.service.I18nService;

import org.springframework.boot.info.BuildProperties;
import org.springframework.boot.info.GitProperties;

@RequiredArgsConstructor
public abstract class AbstractAboutWindow {

    private final I18nService i18n;
    private final GitProperties gitProperties;
    private final BuildProperties buildProperties;

    public void show(JFrame mainFrame) {
        JOptionPane.showMessageDialog(mainFrame,
                getAboutText(),
                i18n.t("about.title", getAppName()),
                JOptionPane.INFORMATION_MESSAGE,
                getAppIcon()
        );
    }

    protected abstract ImageIcon getAppIcon();

    protected abstract String getAppName();

    private String getAboutText() {
        // The lines are joined with newlines, which JOptionPane shows as separate lines when the
        // message is a String.
        return getAppName() + "\n" +
                "Version: " + buildProperties.getVersion() + "\n" +
                "Build: " + gitProperties.getShortCommitId();
    }

}

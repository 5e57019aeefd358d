/*
 * Builds the About dialog and a one-line version string from the injected build and git
 * properties. Both outputs combine the build name, the build version and the short commit id, so
 * they stay in step when either property source changes.
 */
package net.jallenor.solutions.dms.cli.ui;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import lombok.RequiredArgsConstructor;

import org.springframework.boot.info.BuildProperties;
import org.springframework.boot.info.GitProperties;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class AboutWindow {

    private final GitProperties gitProperties;
    private final BuildProperties buildProperties;

    public void show(JFrame parentFrame) {
        JOptionPane.showMessageDialog(
                parentFrame,
                getAboutText(),
                "About %s".formatted(buildProperties.getName()),
                JOptionPane.INFORMATION_MESSAGE,
                new ImageIcon(getClass().getResource("/icons/app_icon-64.png"))
        );
    }

    private String getAboutText() {
        return buildProperties.getName() + "\n"
                + "Version: " + buildProperties.getVersion() + "\n"
                + "Build: " + gitProperties.getShortCommitId();
    }


    /**
     * Gives the single-line form: name "app", version "1.2" and commit "abc1234" give "app 1.2
     * [abc1234]".
     */
    public String getFullVersion() {
        return buildProperties.getName() + " " + buildProperties.getVersion()
                + " [" + gitProperties.getShortCommitId() + "]";
    }
}

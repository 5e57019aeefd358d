/*
 * Builds the about dialog and a one-line version label from the application name, build properties
 * and git properties. show opens a modal information dialog whose body comes from getAboutText,
 * while getFullVersion returns a compact "name version [commit]" string for other callers.
 */
package net.jallenor.solutions.dms.client.ui.general;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import lombok.AllArgsConstructor;

import net.jallenor.solutions.dms.client.config.AppConfig;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.util.UIUtils;

import org.springframework.boot.info.BuildProperties;
import org.springframework.boot.info.GitProperties;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class AboutWindow {

	private final UIUtils uiUtils;

	private final I18nService i18n;

	private final GitProperties gitProperties;

	private final AppConfig appConfig;

	private final BuildProperties buildProperties;


	/**
	 * showMessageDialog is modal, so this blocks until the user closes the dialog; the title is
	 * localized with the application name passed as its argument.
	 */
	public void show(JFrame parentFrame) {
		JOptionPane.showMessageDialog(parentFrame, getAboutText(), i18n.t("about.title", appConfig.getName()), JOptionPane.INFORMATION_MESSAGE, uiUtils.getImageIcon("app_icon-64.png"));
	}

	private String getAboutText() {
		return appConfig.getName() + "\nVersion: " + buildProperties.getVersion() + "\nBuild: " + gitProperties.getShortCommitId(); //$NON-NLS-1$
	}

	public String getFullVersion() {
		return buildProperties.getName() + " " + buildProperties.getVersion() + " [" + gitProperties.getShortCommitId() + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

}

/*
 * Supplies the parts of the shared about window that belong to this application. The base class
 * gets i18n, Git and build information through its constructor. This subclass fills the two hooks
 * for the icon and the displayed name.
 */
package net.jallenor.solutions.dms.client.ui.general;

import javax.swing.ImageIcon;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.UIUtils;
import net.jallenor.solutions.desktopclient.ui.general.AbstractAboutWindow;
import net.jallenor.solutions.dms.client.config.AppConfig;

import org.springframework.boot.info.BuildProperties;
import org.springframework.boot.info.GitProperties;
import org.springframework.stereotype.Component;

@Component
public class AboutWindow extends AbstractAboutWindow {

    private final UIUtils uiUtils;
    private final AppConfig appConfig;


    public AboutWindow(I18nService i18n, GitProperties gitProperties, BuildProperties buildProperties, UIUtils uiUtils, AppConfig appConfig) {
        super(i18n, gitProperties, buildProperties);
        this.uiUtils = uiUtils;
        this.appConfig = appConfig;
    }


    @Override
    protected ImageIcon getAppIcon() {
        // Loaded through UIUtils from the 64-pixel app icon resource.
        return uiUtils.getImageIcon("app_icon-64.png");
    }


    @Override
    protected String getAppName() {
        // The same configured name the status bar shows on its left side.
        return this.appConfig.getName();
    }
}

/*
 * Base delegate that sets up the menu actions after the bean is constructed and handles close and
 * About requests for the main frame. The main frame must be set through the Lombok setter before
 * onPrepareClose or showAboutWindow run, since both use it; AbstractMainFrame.createUI sets it.
 * Closing asks for confirmation in a yes/no dialog unless the general settings turn this off.
 */
package net.jallenor.solutions.desktopclient.ui.general;

import jakarta.annotation.PostConstruct;

import javax.swing.FocusManager;
import javax.swing.JOptionPane;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.jallenor.solutions.desktopclient.model.BasicAppSettings;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;

@Setter
@RequiredArgsConstructor
public abstract class AbstractAppDelegate implements AppDelegate {
    private final SettingsService<? extends BasicAppSettings> settingsService;
    private final I18nService i18n;
    private final AbstractAboutWindow aboutWindow;
    @Getter
    private MainFrame mainFrame;

    @PostConstruct
    @Override
    public void init() {
        configureActions();
    }

    protected abstract void configureActions();

    @Override
    public void onPrepareClose() {
        if (confirmClose()) {
            mainFrame.closeMainFrame();
        }
    }

    private boolean confirmClose() {
        // Only an explicit FALSE skips the dialog; a null confirmClose setting still asks. Any
        // answer other than Yes, including dismissing the dialog, returns false and leaves the app
        // open.
        return Boolean.FALSE.equals(settingsService.getAppSettings().getGeneral().getConfirmClose()) || JOptionPane.showConfirmDialog(
                mainFrame.getFrame(),
                i18n.t("confirm.close"),
                i18n.t("confirm.title"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    @Override
    public void showAboutWindow() {
        processIfMainFrameInFocus(() -> aboutWindow.show(mainFrame.getFrame()));
    }

    protected void processIfMainFrameInFocus(Runnable runnable) {
        // Compares the active window with the frame by identity, so the action is dropped while
        // any other window, such as a dialog, is active.
        if (FocusManager.getCurrentManager().getActiveWindow() == mainFrame.getFrame()) {
            runnable.run();
        }
    }


}

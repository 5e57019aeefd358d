/*
 * Builds the vertical bar of app-view buttons after Spring injects its dependencies, then marks
 * the selected view and shows or hides the admin button. createUI fills appViewButtonMap with one
 * button per view, each wired to an action from ActionService, and adds them in a fixed order.
 * selectAppView and setLoggedIn only look buttons up in that map, so they depend on createUI
 * having run first.
 */
package net.jallenor.solutions.dms.client.ui.general.appview;

import jakarta.annotation.PostConstruct;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;

import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.dms.client.config.ColorConfig;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.AppView;
import net.jallenor.solutions.dms.client.service.ActionService;
import net.jallenor.solutions.dms.client.util.UIUtils;
import net.jallenor.solutions.dms.security.model.DmsPermissions;
import net.jallenor.solutions.dms.security.service.AuthService;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class AppViewsPanel extends JPanel {

    private final ColorConfig colorConfig;
    private final ActionService actionService;
    private final UIUtils uiUtils;
    /**
     * Keyed by view and filled only in createUI; the admin entry must exist before setLoggedIn is
     * called.
     */
    private final Map<AppView, AppViewButton> appViewButtonMap = new HashMap<>();
    private final AuthService authService;

    @PostConstruct
    public void createUI() {
        setBackground(colorConfig.getBarBackground());
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // 10-pixel gaps go above and between the buttons, which the Y-axis layout stacks in the
        // order they are added.
        add(Box.createVerticalStrut(10));

        appViewButtonMap.put(AppView.document, new AppViewButton(actionService.getAction(Actions.viewDocuments),
                uiUtils.getFontIcon(FontAwesome.ARCHIVE, 44), colorConfig));

        appViewButtonMap.put(AppView.settings, new AppViewButton(actionService.getAction(Actions.viewSettings),
                uiUtils.getFontIcon(GoogleMaterialDesignIcons.SETTINGS, 44), colorConfig));

        appViewButtonMap.put(AppView.admin, new AppViewButton(actionService.getAction(Actions.viewAdmin),
                uiUtils.getFontIcon(GoogleMaterialDesignIcons.ACCOUNT_BOX, 44), colorConfig));

        add(appViewButtonMap.get(AppView.document));
        add(Box.createVerticalStrut(10));
        add(appViewButtonMap.get(AppView.settings));
        add(Box.createVerticalStrut(10));
        add(appViewButtonMap.get(AppView.admin));

        setFocusable(false);

        // Starts logged out, so the admin button stays hidden until setLoggedIn(true) finds the
        // admin permission.
        setLoggedIn(false);
    }

    public void selectAppView(AppView appView) {

        // Only the button whose key equals appView ends up selected; null clears all three.
        for (Map.Entry<AppView, AppViewButton> button : appViewButtonMap.entrySet()) {
            button.getValue().setSelected(appView == button.getKey());
        }

    }

    public void setLoggedIn(boolean loggedIn) {
        if (loggedIn) {
            // A true argument is replaced by the user's admin check, so the button shows only for
            // logged-in admins, and authService must have a user whenever true is passed.
            loggedIn = authService.getUser().getPermissions().contains(DmsPermissions.admin);
        }
        appViewButtonMap.get(AppView.admin).setVisible(loggedIn);
    }

}

/*
 * Switches the application among the document, settings and admin views. Three actions route into
 * selectAppView, which first asks each registered listener whether the current view may be left.
 * If every listener agrees, it updates the action service, the view panel and the main frame
 * layout, then notifies the listeners of the new view. initUI must be called with the main frame
 * before any view is selected, because the layout step reads the frame. Login state is passed on
 * to the view panel, and logging out while the admin view is shown moves to settings.
 */
package net.jallenor.solutions.dms.client.controller;

import jakarta.annotation.PostConstruct;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.AppView;
import net.jallenor.solutions.dms.client.service.ActionService;
import net.jallenor.solutions.dms.client.ui.general.AppDelegateListener;
import net.jallenor.solutions.dms.client.ui.general.appview.AppViewSelectionListener;
import net.jallenor.solutions.dms.client.ui.general.appview.AppViewsPanel;
import net.jallenor.solutions.dms.client.ui.layout.AppLayoutService;
import net.jallenor.solutions.dms.client.ui.osspecific.MainFrame;

import org.springframework.stereotype.Controller;

@Controller
@Slf4j
@RequiredArgsConstructor
public class AppViewsController implements AppDelegateListener {

    private final ActionService actionService;
    private final AppViewsPanel appViewsPanel;
    private final AppLayoutService appLayoutService;
    private MainFrame mainFrame;
    private AppView currentAppView;
    @Getter
    private final List<AppViewSelectionListener> appViewSelectionListeners = new ArrayList<>();

    @PostConstruct
    public void init() {
        configureActions();
    }

    public void initUI(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    private void configureActions() {
        actionService.getAction(Actions.viewDocuments).setActionListener(e -> onShowDocumentsView());
        actionService.getAction(Actions.viewSettings).setActionListener(e -> onShowSettingsView());
        actionService.getAction(Actions.viewAdmin).setActionListener(e -> onShowAdminView());
    }

    private void onShowDocumentsView() {
        selectAppView(AppView.document);
    }

    private void onShowSettingsView() {
        selectAppView(AppView.settings);
    }

    private void onShowAdminView() {
        selectAppView(AppView.admin);
    }

    public void selectAppView(AppView appView) {
        // The first selection skips the leave check and reselecting the current view does nothing.
        // If any listener refuses, the view, panel, layout and actions all stay as they were.
        if (currentAppView == null || (currentAppView != appView && canLeave(currentAppView))) {
            log.debug("Selecting app view {}", appView);
            actionService.setAppView(appView);
            currentAppView = appView;
            appViewsPanel.selectAppView(appView);
            // The new layout is sized to the frame's current size.
            appLayoutService.selectLayout(appView, mainFrame.getMainPanel(), mainFrame.getFrame().getSize());
            appViewSelectionListeners.forEach(l -> l.onAppViewSelected(appView));
        }
    }

    private boolean canLeave(AppView currentAppView) {
        // Stops at the first refusal, so listeners after it are not asked and show no prompts.
        for (AppViewSelectionListener l : appViewSelectionListeners) {
            if (!l.canLeaveView(currentAppView)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackendConfigured() {
        // nothing to do
    }

    @Override
    public void onLoggedIn() {
        appViewsPanel.setLoggedIn(true);
    }

    @Override
    public void onLoggedOut() {
        appViewsPanel.setLoggedIn(false);
        if (currentAppView == AppView.admin) {
            // This goes through the normal leave check, so the admin controller may prompt about
            // unsaved changes first.
            selectAppView(AppView.settings);
        }
    }
}

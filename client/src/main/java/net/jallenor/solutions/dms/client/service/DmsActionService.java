/*
 * Enables or disables the application's actions according to login state.
 */
package net.jallenor.solutions.dms.client.service;

import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.desktopclient.service.AppAction;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.dms.client.model.Actions;

import org.springframework.stereotype.Service;

@Service
public class DmsActionService extends ActionService {

    /**
     * Starts as false, but actions are only recalculated when setLoggedIn is called.
     */
    private boolean loggedIn = false;

    public DmsActionService(I18nService i18n) {
        super(i18n);
    }

    /**
     * First sets every registered action to the login state, then overrides specific ones. The
     * order matters: reversing it would disable quit, settings and about while logged out.
     */
    private void updateActions() {
        boolean documentActionsEnabled = loggedIn;

        for (AppAction action : actions.values()) {
            action.setEnabled(documentActionsEnabled);
        }

        getAction(Actions.login).setEnabled(!loggedIn);
        getAction(Actions.logout).setEnabled(loggedIn);
        getAction(Actions.changePassword).setEnabled(loggedIn);
        getAction(Actions.showSettings).setEnabled(true);
        getAction(Actions.quit).setEnabled(true);
        getAction(Actions.releaseNotes).setEnabled(true);
        getAction(Actions.about).setEnabled(true);
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        updateActions();
    }
}

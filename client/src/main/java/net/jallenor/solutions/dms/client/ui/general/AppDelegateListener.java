/*
 * Callbacks for the backend configured, login and logout events.
 */
package net.jallenor.solutions.dms.client.ui.general;

public interface AppDelegateListener {

    void onBackendConfigured();
    void onLoggedIn();
    void onLoggedOut();
}

/*
 * Contract for the main-window controller: setup hooks, close handling, and optional preferences
 * and About actions whose defaults do nothing.
 */
package net.jallenor.solutions.desktopclient.ui.general;

import jakarta.annotation.PostConstruct;

public interface AppDelegate {
    
    @PostConstruct
    void init();

    void initUI();

    void onPrepareClose();

    default void showPreferences() {
    }

    default void showAboutWindow() {
    }

}

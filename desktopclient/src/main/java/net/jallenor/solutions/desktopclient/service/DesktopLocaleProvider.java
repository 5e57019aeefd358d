/*
 * Supplies the Locale used to resolve translated desktop messages.
 */
package net.jallenor.solutions.desktopclient.service;

import java.util.Locale;

public interface DesktopLocaleProvider {

    Locale getLocale();
}

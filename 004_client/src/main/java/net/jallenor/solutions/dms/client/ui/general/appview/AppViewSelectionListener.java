/*
 * Callback for app view changes: it reports a selection and asks whether the current view may be
 * left.
 */
package net.jallenor.solutions.dms.client.ui.general.appview;

import net.jallenor.solutions.dms.client.model.AppView;

public interface AppViewSelectionListener {

    void onAppViewSelected(AppView appView);

    boolean canLeaveView(AppView appView);

}

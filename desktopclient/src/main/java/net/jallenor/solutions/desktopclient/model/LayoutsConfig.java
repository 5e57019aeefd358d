/*
 * Supplies layout names and the default AppLayout for each; clearing layouts is off unless an
 * implementation overrides it.
 */
package net.jallenor.solutions.desktopclient.model;

import java.util.List;

import net.jallenor.solutions.desktopclient.ui.layout.AppLayout;

public interface LayoutsConfig {

	List<String> getLayoutNames();

	AppLayout getLayoutDefaultFor(String layout);

	default boolean isClearLayouts() {
		return false;
	}
}

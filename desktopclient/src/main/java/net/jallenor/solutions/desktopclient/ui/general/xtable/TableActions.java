/*
 * Table actions whose string form carries an "action." prefix, so home prints as "action.home".
 */
package net.jallenor.solutions.desktopclient.ui.general.xtable;

public enum TableActions {
	markSelected,
	pageUp,
	pageDown,
	home,
	end;
	
	@Override
	public String toString() {
		return "action."+this.name();
	}
}

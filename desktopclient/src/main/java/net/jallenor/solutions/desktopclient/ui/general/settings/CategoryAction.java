package net.jallenor.solutions.desktopclient.ui.general.settings;

/**
 * An action represented by a {@link CategoryButton} to work with settings categories.
 */
public enum CategoryAction
{
	select,
	focusPanel,
	focusNext,
	focusPrevious
}

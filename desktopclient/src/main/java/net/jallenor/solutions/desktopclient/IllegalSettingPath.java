/*
 * Unchecked exception that carries only a message, so callers need no throws clause.
 */
package net.jallenor.solutions.desktopclient;

public class IllegalSettingPath extends RuntimeException {
	public IllegalSettingPath(String message) {
		super(message);
	}
}

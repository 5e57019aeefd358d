/*
 * Prints printf-style formatted messages to standard output, ending each with a line break.
 */
package net.jallenor.solutions.dms.cli.service;

import java.io.PrintStream;

import org.springframework.stereotype.Service;

@Service
public class CliConsole {
	private final PrintStream out = System.out;

	public void log(final String message, final Object... args) {
		out.printf(message, args);
		out.println();
	}
}

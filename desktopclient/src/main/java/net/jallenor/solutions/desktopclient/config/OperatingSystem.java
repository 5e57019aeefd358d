/*
 * Reports the platform from the spring.profiles.active system property rather than the JVM's OS
 * name, and resolves the user's home directory.
 */
package net.jallenor.solutions.desktopclient.config;

import java.nio.file.Path;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public abstract class OperatingSystem {

	public static String getOS() {
		return System.getProperty("spring.profiles.active");
	}

	public static boolean isMac() {
		// The whole property must equal "mac" exactly, so a value such as "mac,dev" makes both
		// checks false.
		return "mac".equals(System.getProperty("spring.profiles.active"));
	}

	public static boolean isWin() {
		return "win".equals(System.getProperty("spring.profiles.active"));
	}

	public static Path getUserHome() {
		return Path.of(System.getProperty("user.home"));
	}
}

package net.jallenor.solutions.dms.cli.model.arguments;

import com.beust.jcommander.Parameter;

import lombok.Data;

/**
 * This class holds the command line arguments for the configure command. It is also the content of the configuration
 * file.
 *
 */
@Data
public class ConfigureArguments {
	@Parameter(names = { "-b", "--backend-url" }, description = "Url of the document store backend")
	private String backendUrl;

	@Parameter(names = { "-u", "--username" }, description = "Username")
	private String username;

	@Parameter(names = { "-p", "--password" }, description = "Password")
	private String password;

	/**
	 * Takes over the values that are set in the other arguments.
	 */
	public void apply(final ConfigureArguments other) {
		if (other.getBackendUrl() != null) {
			backendUrl = other.getBackendUrl();
		}
		if (other.getUsername() != null) {
			username = other.getUsername();
		}
		if (other.getPassword() != null) {
			password = other.getPassword();
		}
	}
}

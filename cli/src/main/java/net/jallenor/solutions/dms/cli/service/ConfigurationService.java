/*
 * Loads the CLI settings from a JSON file under the user's home directory and merges in the
 * command-line arguments. When an interactive console exists, it then prompts for backend URL,
 * username and password, and writes the result back. A blank answer keeps the value shown in the
 * prompt. load reads the file or returns empty settings, and save overwrites it pretty-printed. IO
 * failures are rethrown unchecked.
 */
package net.jallenor.solutions.dms.cli.service;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.dms.cli.model.arguments.ConfigureArguments;

import org.assertj.core.util.Strings;

@RequiredArgsConstructor
public class ConfigurationService {
	private final CliConsole console;

	private final ObjectMapper objectMapper = createObjectMapper();

	private ObjectMapper createObjectMapper() {
		ObjectMapper objectMapper = new ObjectMapper();
		// Unknown JSON properties are skipped, so a config file with extra fields still loads.
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		return objectMapper;
	}

	public void configure(final ConfigureArguments configureArguments) {
		try {
			ConfigureArguments existing = load();

			// Arguments are merged before prompting, so the prompts show the merged values as
			// their defaults.
			existing.apply(configureArguments);

			if (System.console() != null) {
				String defaultUrl = existing.getBackendUrl();
				if (defaultUrl == null) {
					defaultUrl = "https://store.documents.example";
				}

				existing.setBackendUrl(readValue("Backend Url", defaultUrl));
				existing.setUsername(readValue("Username", existing.getUsername()));
				existing.setPassword(readValue("Password", existing.getPassword(), true));
			} else {
				// Without a console nothing is prompted, but the merged settings are still saved
				// below.
				console.log("There is no console. Try running from the command line.");
			}

			save(existing);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

	}

	private String readValue(final String label, final String prevValue) {
		return readValue(label, prevValue, false);
	}

	private String readValue(final String label, final String prevValue, final boolean hide) {
		// The password prompt shows *** instead of the stored value, and readPassword does not
		// echo what is typed.
		String result = hide
				? new String(System.console().readPassword("%s (%s): ".formatted(label, "***")))
				: System.console().readLine("%s (%s): ".formatted(label, prevValue == null ? "" : prevValue));
		// Pressing Enter at "Username (x): " returns an empty string, so x is kept.
		return Strings.isNullOrEmpty(result) ? prevValue : result;
	}

	private void save(final ConfigureArguments configureArguments) throws IOException {
		final Path path = getDefaultConfigFilename();
		Files.writeString(path, objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(configureArguments));
	}

	public ConfigureArguments load() throws IOException {
		final Path path = getDefaultConfigFilename();

		if (path.toFile().exists()) {
			return objectMapper.readValue(Files.readString(path), ConfigureArguments.class);
		}

		return new ConfigureArguments();
	}

	private Path getDefaultConfigFilename() {
		final String userHome = System.getProperty("user.home");
		final Path path = Paths.get(userHome, ".sitc-dms", "cli", "config");
		// Parent directories are created on every lookup, including from load, so save can write
		// the file directly.
		path.getParent().toFile().mkdirs();
		return path;
	}
}

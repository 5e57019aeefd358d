/*
 * Points user.home at a temporary directory and checks that configure writes .sitc-dms/cli/config
 * there and merges a later call into the stored values. It also checks that load without a file
 * gives empty arguments and still creates the directory.
 */
package net.jallenor.solutions.dms.cli.service;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.file.Files;
import java.nio.file.Path;

import net.jallenor.solutions.dms.cli.model.arguments.ConfigureArguments;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationServiceTest {
    /**
     * Read once when the test object is built, so restoreUserHome can put the real value back
     * after each test.
     */
    private final String userHome = System.getProperty("user.home");

    @AfterEach
    void restoreUserHome() {
        System.setProperty("user.home", userHome);
    }

    @Test
    void configureStoresTheArgumentsAndKeepsValuesNotGivenAgain(@TempDir Path home) throws Exception {
        // The assertions below look for the configuration under this directory, not under the real
        // home.
        System.setProperty("user.home", home.toString());
        ConfigurationService configurationService = new ConfigurationService(new CliConsole());

        ConfigureArguments arguments = new ConfigureArguments();
        arguments.setBackendUrl("http://localhost:8090");
        arguments.setUsername("user");
        arguments.setPassword("secret");
        configurationService.configure(arguments);

        ConfigureArguments newUser = new ConfigureArguments();
        newUser.setUsername("admin");
        configurationService.configure(newUser);

        assertThat(home.resolve(".sitc-dms/cli/config")).exists();
        ConfigureArguments stored = configurationService.load();
        assertThat(stored.getBackendUrl()).isEqualTo("http://localhost:8090");
        assertThat(stored.getUsername()).isEqualTo("admin");
        assertThat(stored.getPassword()).isEqualTo("secret");
    }

    @Test
    void loadWithoutConfigurationFileGivesEmptyArguments(@TempDir Path home) throws Exception {
        System.setProperty("user.home", home.toString());

        ConfigureArguments loaded = new ConfigurationService(new CliConsole()).load();

        assertThat(loaded.getBackendUrl()).isNull();
        // Loading alone creates the .sitc-dms/cli directory, even though no config file was found.
        assertThat(Files.isDirectory(home.resolve(".sitc-dms/cli"))).isTrue();
    }
}

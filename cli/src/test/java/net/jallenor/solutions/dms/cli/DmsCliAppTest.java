/*
 * Starts the CLI's Spring context without a window, reads the full version text from the about
 * window bean and checks its form; the try block closes the context afterwards.
 */
package net.jallenor.solutions.dms.cli;

import static org.assertj.core.api.Assertions.assertThat;

import net.jallenor.solutions.dms.cli.ui.AboutWindow;
import net.jallenor.solutions.dms.cli.ui.nogui.DummyMainFrame;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

class DmsCliAppTest {

    @Test
    void versionGivesNameVersionAndCommit() {
        // The last argument sets security.security-configuration-service.auto-init to false for
        // this start.
        try (ConfigurableApplicationContext context = DmsCliApp.start(false, null, new DummyMainFrame(),
                "--security.security-configuration-service.auto-init=false")) {
            // Expected form: program name, version, then seven lowercase hex characters in square
            // brackets.
            assertThat(context.getBean(AboutWindow.class).getFullVersion())
                    .matches("DMS CLI 1\\.0\\.0-SNAPSHOT \\[[0-9a-f]{7}\\]");
        }
    }
}

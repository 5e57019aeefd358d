/*
 * Starts the desktop client by setting the platform look and feel and booting a Spring context
 * that has no web server and headless mode switched off. Once the context is fully started, it
 * builds and shows the main frame on the Swing event thread and then begins the login flow.
 */
package net.jallenor.solutions.dms.client;

import java.awt.EventQueue;

import net.jallenor.solutions.dms.client.ui.general.AppDelegate;
import net.jallenor.solutions.dms.client.ui.osspecific.MainFrame;
import net.jallenor.solutions.dms.client.ui.osspecific.OperatingSystem;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

@SpringBootApplication
public class DmsClientApp {

    public static void main(String[] args) {
        // Configure Platform L&F (L&F auf Plattformspezifisch konfigurieren)
        OperatingSystem.setupPLaF();
        // Create Spring context
        ConfigurableApplicationContext ctx = new SpringApplicationBuilder(DmsClientApp.class)
                .headless(false)
                .web(WebApplicationType.NONE)
                .run(args);
        // Frame work is posted to the event dispatch thread because Swing components must be built
        // and shown there, and the context has finished starting before this runs.
        EventQueue.invokeLater(() -> {
            var mainFrame = ctx.getBean(MainFrame.class);
            mainFrame.initUI();
            mainFrame.showMainFrame();
            // Login preparation starts only after the frame is visible, and it is given a null
            // argument.
            ctx.getBean(AppDelegate.class).onPrepareLogin(null);
        });
    }

}

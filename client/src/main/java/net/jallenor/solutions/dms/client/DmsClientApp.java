/*
 * Launches the desktop client by setting the macOS application name and look-and-feel, then
 * starting a Spring context with no web server. On the Swing event thread it builds and shows the
 * main frame from the context and then starts the login flow.
 */
package net.jallenor.solutions.dms.client;

import java.awt.EventQueue;

import net.jallenor.solutions.desktopclient.ui.general.MainFrame;
import net.jallenor.solutions.desktopclient.ui.osspecific.UISystem;
import net.jallenor.solutions.desktopclient.ui.osspecific.mac.MacOSSystem;
import net.jallenor.solutions.dms.client.ui.general.DmsAppDelegate;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

@SpringBootApplication
public class DmsClientApp {

    public static void main(String[] args) {

        MacOSSystem.registerApplicationName("DMS Client");

        UISystem.setupPLaF(DmsClientApp.class);

        // Headless mode is turned off so Swing can open windows, and the web type NONE keeps
        // Spring from starting an embedded server.
        ConfigurableApplicationContext ctx =
                new SpringApplicationBuilder(DmsClientApp.class)
                        .headless(false)
                        .web(WebApplicationType.NONE)
                        .run(args);

        // Swing components must be created and shown on the event dispatch thread, not on the main
        // thread.
        EventQueue.invokeLater(() -> {
            var mainFrame = ctx.getBean(MainFrame.class);
            mainFrame.initUI();
            mainFrame.showMainFrame();

            var appDelegate = ctx.getBean(DmsAppDelegate.class);
            appDelegate.onPrepareLogin(null);
        });
    }

}

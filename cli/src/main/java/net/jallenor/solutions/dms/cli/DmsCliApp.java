/*
 * Parses the command line into one of three commands and runs it. configure stores the settings
 * through ConfigurationService. upload merges the stored configuration with the command line,
 * opens a window if -g was given, then starts a Spring context and hands the arguments to
 * UploadService. version starts a context with the security configuration service's auto init
 * switched off, then prints or shows the version. start registers the frame and the backend URL as
 * singletons before the context refreshes, so the RestTemplate bean can resolve URLs against that
 * backend and add the bearer token.
 */
package net.jallenor.solutions.dms.cli;

import com.beust.jcommander.JCommander;

import java.io.IOException;

import net.jallenor.solutions.dms.cli.model.arguments.ConfigureArguments;
import net.jallenor.solutions.dms.cli.model.arguments.UploadArguments;
import net.jallenor.solutions.dms.cli.model.arguments.VersionArguments;
import net.jallenor.solutions.dms.cli.service.CliConsole;
import net.jallenor.solutions.dms.cli.service.ConfigurationService;
import net.jallenor.solutions.dms.cli.service.UploadService;
import net.jallenor.solutions.dms.cli.ui.AboutWindow;
import net.jallenor.solutions.dms.cli.ui.MainFrame;
import net.jallenor.solutions.dms.cli.ui.MainFrameImpl;
import net.jallenor.solutions.dms.cli.ui.nogui.DummyMainFrame;
import net.jallenor.solutions.dms.cli.ui.osspecific.OperatingSystem;
import net.jallenor.solutions.dms.security.config.AuthConfig;
import net.jallenor.solutions.dms.security.service.AuthService;
import net.jallenor.solutions.dms.security.service.BackendUrlProvider;
import net.jallenor.solutions.dms.security.service.RootUriSupplierUriTemplateHandler;
import net.jallenor.solutions.dms.supportedfiles.FileDescriptionDetector;
import net.jallenor.solutions.dms.supportedfiles.FileTypeDetector;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.restclient.RestTemplateBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.web.client.RestTemplate;

/**
 * Command line uploader: {@code configure}, {@code upload [-g] <files>} and {@code version [-g]}.
 */
@SpringBootApplication
@Import(AuthConfig.class)
public class DmsCliApp {

    public static void main(String[] args) throws IOException {
        ConfigureArguments configureArguments = new ConfigureArguments();
        UploadArguments uploadArguments = new UploadArguments();
        VersionArguments versionArguments = new VersionArguments();
        JCommander jCommander = JCommander.newBuilder()
                .programName("cli")
                .addCommand("configure", configureArguments)
                .addCommand("upload", uploadArguments)
                .addCommand("version", versionArguments)
                .build();
        jCommander.parse(args);

        ConfigurationService configurationService = new ConfigurationService(new CliConsole());
        // getParsedCommand returns null when no command was given; the case null label sends that
        // to usage instead of the switch throwing a NullPointerException.
        switch (jCommander.getParsedCommand()) {
            case "configure" -> configurationService.configure(configureArguments);
            case "upload" -> {
                // The command line wins over the configuration file
                ConfigureArguments configuration = configurationService.load();
                // Overwrites each stored value with the command-line value where that is non-null,
                // e.g. a stored backend URL A with -b B becomes B, while a stored username U stays
                // when -u is absent.
                configuration.apply(uploadArguments);
                // Copies the merged values back, so uploadArguments ends up with the command-line
                // value where one was given and the stored value otherwise.
                uploadArguments.apply(configuration);
                upload(uploadArguments);
            }
            case "version" -> version(versionArguments.isGui());
            case null, default -> jCommander.usage();
        }
    }

    private static void upload(UploadArguments arguments) {
        // Without -g the context still needs a MainFrame bean, so a DummyMainFrame is registered.
        MainFrame mainFrame = new DummyMainFrame();
        if (arguments.isGui()) {
            // The look and feel is set before the frame is built.
            OperatingSystem.setupPLaF();
            mainFrame = new MainFrameImpl();
            // Passes the parent process's command, or null when the parent or its command is
            // unknown, to find the window the upload frame is placed in.
            mainFrame.createUI(OperatingSystem.getParentWindow(
                    ProcessHandle.current().parent().flatMap(p -> p.info().command()).orElse(null)));
            mainFrame.setVisible(true);
        }
        // In GUI mode UploadService.upload returns at once, and the process ends from the result
        // view's callback.
        start(arguments.isGui(), arguments.getBackendUrl(), mainFrame).getBean(UploadService.class).upload(arguments);
    }

    private static void version(boolean gui) {
        // version has no backend URL, so null is registered, and this Spring argument turns off
        // the security configuration service's auto init.
        AboutWindow aboutWindow = start(gui, null, new DummyMainFrame(),
                "--security.security-configuration-service.auto-init=false").getBean(AboutWindow.class);
        if (gui) {
            OperatingSystem.setupPLaF();
            aboutWindow.show(null);
        } else {
            new CliConsole().log(aboutWindow.getFullVersion());
        }
        // Ends the process with 0 after the version was printed or show returned.
        System.exit(0);
    }

    /**
     * Runs headless unless gui is set and uses the operating system's profile; args are handed to
     * Spring as application arguments.
     */
    public static ConfigurableApplicationContext start(boolean gui, String backendUrl, MainFrame mainFrame,
                                                       String... args) {
        return new SpringApplicationBuilder(DmsCliApp.class)
                .headless(!gui)
                .profiles(OperatingSystem.getProfile())
                .initializers(context -> {
                    // Registered in an initializer, before the beans are created, so UploadService
                    // and the beans below can be injected with these objects.
                    context.getBeanFactory().registerSingleton("mainFrame", mainFrame);
                    context.getBeanFactory().registerSingleton("backendUrlProvider", (BackendUrlProvider) () -> backendUrl);
                })
                .run(args);
    }

    /**
     * Resolves relative URIs against the backend URL, which is read through the provider each
     * time. The interceptor adds a bearer header with the current user's access token on each
     * request, but only while authenticated.
     */
    @Bean
    public RestTemplate documentStoreRestTemplate(AuthService authService, BackendUrlProvider backendUrlProvider) {
        return new RestTemplateBuilder()
                .uriTemplateHandler(new RootUriSupplierUriTemplateHandler(backendUrlProvider::getBackendUrl))
                .additionalInterceptors((request, body, execution) -> {
                    if (authService.isAuthenticated()) {
                        request.getHeaders().setBearerAuth(authService.getUser().getAccessToken());
                    }
                    return execution.execute(request, body);
                })
                .build();
    }

    @Bean
    public FileTypeDetector fileTypeDetector() {
        return new FileTypeDetector();
    }

    @Bean
    public FileDescriptionDetector fileDescriptionDetector() {
        return new FileDescriptionDetector();
    }
}

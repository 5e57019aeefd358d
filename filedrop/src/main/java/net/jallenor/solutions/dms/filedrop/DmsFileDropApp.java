package net.jallenor.solutions.dms.filedrop;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.SwingUtilities;

import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.filedrop.service.UploadService;
import net.jallenor.solutions.dms.filedrop.ui.MainFrame;
import net.jallenor.solutions.dms.filedrop.ui.osspecific.OperatingSystem;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ApplicationContext;

@SpringBootApplication
@Slf4j
public class DmsFileDropApp {
    private static boolean isHandled = false;

    public static void main(String[] args) throws IOException {
        // Setup the correct Look and Feel
        OperatingSystem.setupPLaF();

        // Show the frame early on
        var mainFrame = new MainFrame();
        mainFrame.showFrame();

        var ctx = new SpringApplicationBuilder(DmsFileDropApp.class)
            .headless(false)
            .web(WebApplicationType.NONE)
            .run();

        // Register the open file handler in the java.awt.Desktop
        EventQueue.invokeLater(() -> {
            if (Desktop.isDesktopSupported()
                && Desktop.getDesktop().isSupported(Desktop.Action.APP_OPEN_FILE)) {
                Desktop.getDesktop().setOpenFileHandler(event -> {
                    // The Open file handler is triggered async. This means that the main thread will continue to execute before this.
                    isHandled = true;
                    upload(ctx, mainFrame, event.getFiles());
                });
            }

            SwingUtilities.invokeLater(() -> {
                if (!isHandled) {
                    upload(ctx, mainFrame, List.of());
                }
            });
        });
    }

    private static void upload(ApplicationContext ctx, MainFrame mainFrame, List<File> files) {
        // Setup the upload service
        var uploadService = ctx.getBean(UploadService.class);

        // Pass the MainFrame info to the UploadService
        uploadService.init(mainFrame);

        // Try upload the provided list of files.
        uploadService.upload(files);
    }
}

package net.jallenor.solutions.dms.cli.service;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.jallenor.solutions.dms.cli.DmsCliApp;
import net.jallenor.solutions.dms.cli.model.UploadResult;
import net.jallenor.solutions.dms.cli.model.arguments.UploadArguments;
import net.jallenor.solutions.dms.cli.ui.nogui.DummyMainFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Needs the stand-in server on http://localhost:8090 (stubs/).
 */
@ExtendWith(OutputCaptureExtension.class)
class UploadServiceTest {

    @Test
    void uploadsPdfsAndReportsInvalidAndMissingFiles(@TempDir Path dir, CapturedOutput output) throws Exception {
        // The PDF comes from the test resources and is copied into the temporary directory beside
        // the other files.
        Path pdf = Files.copy(Path.of(getClass().getResource("/a.pdf").toURI()), dir.resolve("a.pdf"));
        // An XML file that the upload is expected to reject with "Invalid type".
        Path xml = Files.writeString(dir.resolve("b.xml"), "<?xml version=\"1.0\"?><invoice/>");

        // missing.pdf is never created, so this path gives "File does not exist".
        List<UploadResult> results = upload("user", pdf, xml, dir.resolve("missing.pdf"));

        assertThat(results).extracting(UploadResult::getFileName, UploadResult::isSuccess, UploadResult::getError)
                .containsExactly(
                        tuple("a.pdf", true, null),
                        tuple("b.xml", false, "Invalid type"),
                        tuple("missing.pdf", false, "File does not exist"));
        // The summary counts only successful uploads, so three files with one success print
        // "Uploaded 1 files".
        assertThat(output).contains("Uploaded 1 files");
    }

    @Test
    void wrongPasswordReportsTheFailedLogin(@TempDir Path dir) throws Exception {
        Path pdf = Files.copy(Path.of(getClass().getResource("/a.pdf").toURI()), dir.resolve("a.pdf"));

        // The username is always "user", so only the password decides the login. A failed login
        // gives one result named "Login" instead of a result for each file.
        List<UploadResult> results = upload("wrong", pdf);

        assertThat(results).extracting(UploadResult::getFileName, UploadResult::getError)
                .containsExactly(tuple("Login", "Unauthorized"));
    }

    /**
     * Runs the upload as the program does with the window, which hands the results to the main frame instead of
     * ending the process.
     */
    private List<UploadResult> upload(String password, Path... files) throws Exception {
        // Completed from the main frame's callback and read by the test thread, which may be a
        // different thread.
        CompletableFuture<List<UploadResult>> results = new CompletableFuture<>();
        DummyMainFrame mainFrame = new DummyMainFrame() {
            @Override
            public void showResult(List<UploadResult> result, Runnable onResultFinished) {
                // onResultFinished is never run here; completing the future is all the test needs.
                results.complete(result);
            }
        };
        UploadArguments arguments = new UploadArguments();
        arguments.setUsername("user");
        arguments.setPassword(password);
        arguments.setGui(true);
        arguments.setFiles(List.of(files));

        // The second argument is the backend URL the upload is sent to.
        try (ConfigurableApplicationContext context = DmsCliApp.start(false, "http://localhost:8090", mainFrame)) {
            context.getBean(UploadService.class).upload(arguments);
            // Waits at most 30 seconds; if no result comes, get throws a TimeoutException and the
            // test fails.
            return results.get(30, SECONDS);
        }
    }
}

/*
 * Starts the file-drop Spring application once for all tests, as a non-web app with AWT allowed,
 * and sets a backend at localhost:8090 with demo credentials. Files are then fed to UploadService
 * with a mocked MainFrame and ProcessPanel. The results are captured from the frame's showResult
 * call, which comes later, so the capture waits with a timeout. The tests cover per-file outcomes
 * and progress titles, the size limit, and how HTTP answers and connection failures map to
 * messages. The static context is shared, so backend URL and login changes stay for later tests.
 */
package net.jallenor.solutions.dms.filedrop.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.groups.Tuple.tuple;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.List;

import net.jallenor.solutions.dms.filedrop.DmsFileDropApp;
import net.jallenor.solutions.dms.filedrop.model.DmsConfiguration;
import net.jallenor.solutions.dms.filedrop.model.UploadResult;
import net.jallenor.solutions.dms.filedrop.ui.MainFrame;
import net.jallenor.solutions.dms.filedrop.ui.ProcessPanel;
import net.jallenor.solutions.dms.security.service.AuthService;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.client.RestTemplate;

/**
 * The upload job as the open-file handler runs it. Needs the stand-in (stubs/) on http://localhost:8090; the
 * preferences go to target/prefs (see the surefire settings in the pom).
 */
class UploadServiceTest {

    private static final String BACKEND_URL = "http://localhost:8090";
    /**
     * 10 MiB, 10,485,760 bytes, shown as "max. 10 MB"; bigPdf writes one byte more.
     */
    private static final long MAX_UPLOAD_SIZE = 10L * 1024 * 1024;

    private static ConfigurableApplicationContext ctx;

    private final MainFrame mainFrame = mock(MainFrame.class);
    private final ProcessPanel processPanel = mock(ProcessPanel.class);

    @TempDir
    Path dir;

    @BeforeAll
    static void start() {
        // headless(false) lets AWT components be created, and WebApplicationType.NONE starts no
        // web server of its own.
        ctx = new SpringApplicationBuilder(DmsFileDropApp.class)
                .headless(false)
                .web(WebApplicationType.NONE)
                .run();
        // The backend URL, client and credentials that the upload service uses to reach the
        // backend.
        ctx.getBean(AppPreferences.class).setDmsConfiguration(DmsConfiguration.builder()
                .backendUrl(BACKEND_URL).client("demo").username("user").password("user").build());
    }

    @AfterAll
    static void stop() {
        ctx.close();
    }

    @BeforeEach
    void mockFrame() {
        // Returning the process panel mock lets the progress titles be verified.
        when(mainFrame.getProcessPanel()).thenReturn(processPanel);
    }

    @Test
    void uploadsThePdfAndListsTheOtherFilesWithTheirError() throws Exception {
        // A PDF, an XML file, a text file and a path that is never created, expected back in the
        // same order.
        List<UploadResult> results = upload(file("myInvoice_2024.pdf"), file("xRechnung_2024.xml"), file("notes.txt"),
                dir.resolve("gone.pdf").toFile());

        assertThat(results).extracting(UploadResult::getFileName, UploadResult::isSuccess, UploadResult::getError)
                .containsExactly(
                        tuple("myInvoice_2024.pdf", true, null),
                        tuple("xRechnung_2024.xml", false, "Unsupported file type"),
                        tuple("notes.txt", false, "Unsupported file type"),
                        tuple("gone.pdf", false, "File not found"));
        // One "Uploading i/4" title per file, failed files included, and in order from 1 to 4.
        var titles = inOrder(processPanel);
        for (int i = 1; i <= 4; i++) {
            titles.verify(processPanel).setTitle("Uploading " + i + "/4");
        }
        // Asks the backend through the app's own REST template whether the uploaded PDF is now
        // listed under the description "My Invoice 2024".
        assertThat(ctx.getBean("documentStoreRestTemplate", RestTemplate.class)
                .getForObject("/documents/descriptions", String[].class)).contains("My Invoice 2024");
    }

    @Test
    void listsAFileOverTheBackendLimitAsTooLarge() throws IOException {
        List<UploadResult> results = upload(bigPdf());

        assertThat(results).singleElement().extracting(UploadResult::isSuccess, UploadResult::getError)
                .containsExactly(false, "File is too large (max. 10 MB)");
    }

    @Test
    void mapsTheBackendAnswersToMessages() throws Exception {
        // The helper calls init(mainFrame) first, so the direct upload(Path, long) calls below
        // have a frame set.
        upload(file("myInvoice_2024.pdf"));
        var uploadService = ctx.getBean(UploadService.class);
        var backendProvider = ctx.getBean(BackendProvider.class);

        // the backend refuses more than its limit: 413
        assertThat(uploadService.upload(bigPdf().toPath(), MAX_UPLOAD_SIZE).getError())
                .isEqualTo("File is too large (max. 10 MB)");
        // the backend refuses a type it does not know: 415
        assertThat(uploadService.upload(file("notes.txt").toPath(), MAX_UPLOAD_SIZE).getError())
                .isEqualTo("Unsupported file type");
        // no backend at all
        backendProvider.setBackendUrl("http://localhost:1");
        // Port 1 is expected to refuse the connection, which maps to the not-reachable message.
        assertThat(uploadService.upload(file("myInvoice_2024.pdf").toPath(), MAX_UPLOAD_SIZE).getError())
                .isEqualTo("Upload failed: the backend is not reachable");
        // any other answer: signed out, 401
        backendProvider.setBackendUrl(BACKEND_URL);
        // After logout the request is unauthorised, and a 401 falls under the generic "Upload
        // failed (HTTP n)" message.
        ctx.getBean(AuthService.class).logout();
        assertThat(uploadService.upload(file("myInvoice_2024.pdf").toPath(), MAX_UPLOAD_SIZE).getError())
                .isEqualTo("Upload failed (HTTP 401)");
    }

    private List<UploadResult> upload(File... files) {
        var uploadService = ctx.getBean(UploadService.class);
        // init must come before upload; the list call then runs on its own and reports through
        // showResult.
        uploadService.init(mainFrame);
        uploadService.upload(List.of(files));

        @SuppressWarnings("unchecked")
        ArgumentCaptor<List<UploadResult>> results = ArgumentCaptor.forClass(List.class);
        // Waits up to 60 seconds for one showResult call on this test's fresh frame mock, and
        // captures its result list.
        verify(mainFrame, timeout(60_000)).showResult(results.capture(), any(), any());
        return results.getValue();
    }

    private static File file(String name) throws URISyntaxException {
        // The files are resolved from the test classpath under /files.
        return new File(UploadServiceTest.class.getResource("/files/" + name).toURI());
    }

    /** A PDF (by its header) just over the backend's limit, written sparse. */
    private File bigPdf() throws IOException {
        File file = dir.resolve("big.pdf").toFile();
        try (var out = new RandomAccessFile(file, "rw")) {
            out.write("%PDF-1.4\n".getBytes());
            // setLength extends the file without writing the rest, so it has the PDF header and is
            // MAX_UPLOAD_SIZE + 1 bytes long; only its size should fail.
            out.setLength(MAX_UPLOAD_SIZE + 1);
        }
        return file;
    }
}

/*
 * Runs the upload flow: log in to the configured backend, check and upload each given file, then
 * show one result per file and exit. init must be called with the main frame first, because every
 * status line and dialog goes through its process panel. Login and uploading run on the task
 * executor. A failed login or an empty file list opens the preferences dialog. The dialog's test
 * callback logs in again, and its save callback stores the configuration and continues as after a
 * login. Closing the result view or canceling the dialog ends the process with exit code 0.
 */
package net.jallenor.solutions.dms.filedrop.service;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.filedrop.exception.BackendNotReachableException;
import net.jallenor.solutions.dms.filedrop.exception.DocumentStoreNoClientException;
import net.jallenor.solutions.dms.filedrop.model.ProcessContext;
import net.jallenor.solutions.dms.filedrop.model.UploadResult;
import net.jallenor.solutions.dms.filedrop.ui.AboutWindow;
import net.jallenor.solutions.dms.filedrop.ui.MainFrame;
import net.jallenor.solutions.dms.filedrop.ui.PreferencesDialog;
import net.jallenor.solutions.dms.filedrop.ui.ProcessPanel;
import net.jallenor.solutions.dms.filedrop.ui.UIUtils;
import net.jallenor.solutions.dms.security.exception.LoginFailedException;
import net.jallenor.solutions.dms.security.exception.TokenRefreshFailedException;
import net.jallenor.solutions.dms.security.service.AuthService;
import net.jallenor.solutions.dms.security.service.SecurityConfigurationService;
import net.jallenor.solutions.dms.supportedfiles.FileTypeDetector;
import net.jallenor.solutions.dms.supportedfiles.model.FileType;

import org.springframework.core.task.TaskExecutor;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;

@Slf4j
@Service
@RequiredArgsConstructor
public class UploadService {

    private final AuthService authService;
    private final DocumentStoreService documentStoreService;
    private final TaskExecutor applicationTaskExecutor;
    private final FileTypeDetector fileTypeDetector;
    private final AppPreferences appPreferences;
    private final SecurityConfigurationService securityConfigurationService;
    private final I18nService i18n;
    private final UIUtils uiUtils;
    private final AboutWindow aboutWindow;
    private final BackendConnectionConfigProviderImpl backendConnectionConfigProvider;
    private final BackendProvider backendProvider;

    /**
     * Set only by init; getProcessPanel dereferences it, so calling upload before init fails with
     * a NullPointerException.
     */
    private MainFrame mainFrame;

    public void init(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    public void upload(List<File> files) {
        try {
            // With no files the run only opens the configuration; otherwise the title shows the
            // count, e.g. three files give prepareUpload with 3.
            getProcessPanel().setTitle(files.isEmpty()
                    ? i18n.t("title.startingConfiguration")
                    : i18n.t("title.prepareUpload", files.size()));
            getProcessPanel().setSubTitle(i18n.t("subtitle.initializing"));

            // With no files the preferences dialog is opened directly through the login-failure
            // path, with a no-files-selected exception as its message and no files in the context.
            if (files.isEmpty()) {
                getProcessPanel().setSubTitle(i18n.t("subtitle.showConfiguration"));
                onLoginFailed(ProcessContext.builder()
                        .configuration(appPreferences.getDmsConfiguration())
                        .exception(new Exception(i18n.t("error.noFilesSelected")))
                        .build());
            } else {
                getProcessPanel().setSubTitle(i18n.t("subtitle.tryLogin"));

                // Login makes network calls, so it runs on the task executor, and its callbacks
                // then also run on that thread.
                applicationTaskExecutor.execute(() -> login(ProcessContext.builder()
                                .configuration(appPreferences.getDmsConfiguration()).files(files).build(),
                        this::onLoggedIn, this::onLoginFailed));
            }
        } catch (Throwable t) {
            throw t;
        }
    }

    private void onLoggedIn(ProcessContext processContext) {

        // Also reached after saving a configuration whose context holds no files, in which case
        // saving ends the process.
        if (processContext.getFiles() == null || processContext.getFiles().isEmpty()) {
            log.info("No files selected. Exiting.");
            shutdown(0);
        } else {
            getProcessPanel().setSubTitle(i18n.t("subtitle.prepareUpload"));

            applicationTaskExecutor.execute(() -> uploadFiles(processContext.getFiles()));
        }
    }

    private void onLoginFailed(ProcessContext ctx) {
        // The dialog is created on the calling thread, which may be an executor thread, but is
        // shown on the Swing event thread after the processing indicator is turned off.
        PreferencesDialog dialog = new PreferencesDialog(mainFrame, i18n, aboutWindow);
        SwingUtilities.invokeLater(() -> {
            getProcessPanel().setProcessing(false);
            dialog.showDialog(ctx, getExceptionMessage(ctx.getException()), this::onConfigurationChanged, this::onTestConfiguration);
        });
    }

    private void onTestConfiguration(ProcessContext context, BiConsumer<Boolean, String> onTestResult) {
        // Runs a full login with the edited configuration, which also points both backend
        // providers at its URL; the dialog gets true and empty text on success, or false and a
        // message on failure.
        applicationTaskExecutor.execute(() -> login(context, loggedInContext -> {
            onTestResult.accept(true, "");
            getProcessPanel().setSubTitle(i18n.t("subtitle.loginSuccess"));
        }, failedContext -> onTestResult.accept(false, getExceptionMessage(failedContext.getException()))));
    }

    private void onConfigurationChanged(ProcessContext ctx) {

        // Canceling the dialog ends the process; otherwise the configuration is persisted and the
        // flow goes on, without a new login, with the context the dialog returned.
        if (ctx.isCanceled()) {
            log.info("Canceled configuration.");
            shutdown(0);
        } else {
            getProcessPanel().setSubTitle(i18n.t("subtitle.savingConfiguration"));

            log.info("Saving configuration");
            appPreferences.setDmsConfiguration(ctx.getConfiguration());
            getProcessPanel().setSubTitle(i18n.t("subtitle.configurationSaved"));
            log.info("Configuration saved.");

            onLoggedIn(ctx);
        }
    }

    private String getExceptionMessage(Exception e) {
        // Known failure types get a localized text; any other exception shows its own message.
        if (e instanceof LoginFailedException) {
            return i18n.t("subtitle.loginFailed");
        }
        if (e instanceof BackendNotReachableException) {
            return i18n.t("subtitle.backendNotReachable");
        }
        if (e instanceof DocumentStoreNoClientException) {
            return i18n.t("subtitle.clientNotFound");
        }
        return e.getMessage();
    }

    private void uploadFiles(List<File> files) {

        var filesUploaded = 0;
        // Fetched once, so the same limit applies to every file of the batch.
        var maxUploadSize = documentStoreService.getMaxUploadSize();
        List<UploadResult> results = new ArrayList<>();

        for (var file : files) {
            var path = file.toPath();
            UploadResult result;

            // results.size() + 1 is the position of the current file, e.g. the third of five files
            // gives (3, 5).
            getProcessPanel().setTitle(i18n.t("title.uploading", results.size() + 1, files.size()));
            getProcessPanel().setSubTitle(path.getFileName().toString());

            // Checks run in the order existence, type, size, so a missing file is never
            // type-detected and a non-PDF file is never size-checked.
            if (path.toFile().exists()) {
                var fileType = fileTypeDetector.detectFileType(file);

                // only PDF files are accepted
                if (fileType != FileType.pdf) {
                    result = UploadResult.builder()
                            .fileName(path.getFileName().toString())
                            .error(i18n.t("error.upload.invalidType"))
                            .build();
                } else if (file.length() > maxUploadSize) {
                    result = UploadResult.builder()
                            .fileName(path.getFileName().toString())
                            .error(tooLargeMessage(maxUploadSize))
                            .build();
                } else {
                    // Only IOException and RestClientException become error results; any other
                    // exception from upload leaves the loop, and then no result is shown.
                    result = upload(path, maxUploadSize);
                }
            } else {
                result = UploadResult.builder()
                        .fileName(path.getFileName().toString())
                        .error(i18n.t("error.upload.missing"))
                        .build();
            }

            // Every file yields one result, failures included, so the result list matches the
            // input in order and length.
            results.add(result);
            if (result.isSuccess()) {
                filesUploaded++;
            }
        }

        log.info("Uploaded {} files", filesUploaded);

        showResult(results);
    }

    private void showResult(List<UploadResult> results) {
        // Closing the result view hides the frame and exits with code 0.
        mainFrame.showResult(results, () -> {
            mainFrame.setVisible(false);
            shutdown(0);
        }, uiUtils::getIcon);
    }

    private void login(ProcessContext ctx, Consumer<ProcessContext> onSuccess, Consumer<ProcessContext> onError) {
        getProcessPanel().setSubTitle(i18n.t("subtitle.tryLogin"));

        try {
            // Both providers get the new URL before the security configuration is initialized; if
            // it stays uninitialized, the failure is reported as BackendNotReachableException.
            backendConnectionConfigProvider.setBackendUrl(ctx.getConfiguration().getBackendUrl());
            backendProvider.setBackendUrl(ctx.getConfiguration().getBackendUrl());
            securityConfigurationService.init();

            if (!securityConfigurationService.isInitialized()) {
                throw new BackendNotReachableException();
            }

            // Each call adds another listener, so repeated logins, such as configuration tests,
            // register onTokenRefreshFailed several times.
            authService.getTokenRefreshListeners().add(this::onTokenRefreshFailed);
            authService.login(ctx.getConfiguration().getUsername(), ctx.getConfiguration().getPassword());

            // onSuccess runs inside the try, so an exception it throws is also passed to onError,
            // stored in the context.
            onSuccess.accept(ctx);
        } catch (Exception e) {
            ctx.setException(e);
            onError.accept(ctx);
        }
    }

    /**
     * Reads the whole file into memory and hands it to the document store; an IOException is
     * reported by its class name, and a RestClientException through getUploadErrorMessage.
     */
    UploadResult upload(Path path, long maxUploadSize) {
        try {
            log.info("Uploading {}", path);
            var data = Files.readAllBytes(path);
            documentStoreService.uploadDocument(path, data);
            log.info("Ok.");
            return UploadResult.builder().fileName(path.getFileName().toString())
                    .success(true)
                    .build();
        } catch (IOException e) {
            log.error("Failed to upload {}: {}", path, e.getMessage());
            return UploadResult.builder().fileName(path.getFileName().toString())
                    .error(e.getClass().getSimpleName())
                    .build();
        } catch (RestClientException e) {
            log.error("Failed to upload {}: {}", path, e.getMessage());
            return UploadResult.builder().fileName(path.getFileName().toString())
                    .error(getUploadErrorMessage(e, maxUploadSize))
                    .build();
        }
    }

    private String getUploadErrorMessage(RestClientException e, long maxUploadSize) {
        // HTTP 413 and 415 get the same texts as the local size and type checks, and any other
        // status is reported with its code, e.g. 500. ResourceAccessException, raised for I/O
        // errors such as a refused connection, gets the network text.
        if (e instanceof HttpStatusCodeException httpError) {
            if (httpError.getStatusCode().isSameCodeAs(HttpStatus.CONTENT_TOO_LARGE)) {
                return tooLargeMessage(maxUploadSize);
            }
            if (httpError.getStatusCode().isSameCodeAs(HttpStatus.UNSUPPORTED_MEDIA_TYPE)) {
                return i18n.t("error.upload.invalidType");
            }
            return i18n.t("error.upload.failed", httpError.getStatusCode().value());
        }
        if (e instanceof ResourceAccessException) {
            return i18n.t("error.upload.network");
        }
        return e.getClass().getSimpleName();
    }

    private String tooLargeMessage(long maxUploadSize) {
        // Converts bytes to whole MiB, rounded to nearest: 10485760 gives 10, and 5842880 (about
        // 5.57) gives 6.
        return i18n.t("error.upload.tooLarge", Math.round(maxUploadSize / 1024.0 / 1024.0));
    }

    private ProcessPanel getProcessPanel() {
        return mainFrame.getProcessPanel();
    }

    private void shutdown(int exitCode) {
        log.info("Have a nice day!");
        // Terminates the JVM, so nothing after a shutdown call runs.
        System.exit(exitCode);
    }

    private void onTokenRefreshFailed(TokenRefreshFailedException tokenRefreshFailedException) {
        // Rethrows the refresh failure to whichever code notifies AuthService's token refresh
        // listeners.
        throw tokenRefreshFailedException;
    }
}

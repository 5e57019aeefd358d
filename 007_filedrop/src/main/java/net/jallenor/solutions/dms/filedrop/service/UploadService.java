/*
 * Drives the upload flow shown in the main window. It logs in on the task executor and then
 * uploads each existing PDF, collecting one result per file for the result view. If login fails,
 * or no files were given, a preferences dialog opens on the Swing thread. Closing that dialog
 * either exits the process or saves the configuration and continues with the context's files. init
 * must be called before upload, because every progress update goes through the stored main frame.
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
import net.jallenor.solutions.dms.supportedfiles.FileTypeDetector.FileType;

import org.springframework.core.task.TaskExecutor;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class UploadService {
	private final AuthService authService;
	private final DocumentStoreService documentStoreService;
	private final TaskExecutor applicationTaskExecutor;
	private final FileTypeDetector fileTypeDetector;
	private final AppPreferences appPreferences;
	private final BackendProvider backendProvider;
	private final SecurityConfigurationService securityConfigurationService;
	private final I18nService i18n;
	private final UIUtils uiUtils;
	private final AboutWindow aboutWindow;

	/**
	 * Null until init runs, so getProcessPanel and the dialog callbacks depend on that call.
	 */
	private MainFrame mainFrame;

	public void init(final MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void upload(List<File> files) {
		getProcessPanel().setTitle(files.isEmpty() ? i18n.t("title.startingConfiguration")
				: i18n.t("title.prepareUpload", files.size()));
		getProcessPanel().setSubTitle(i18n.t("subtitle.initializing"));

		// An empty list skips login and opens the configuration dialog directly, using a
		// placeholder exception as its message.
		if (files.isEmpty()) {
			getProcessPanel().setSubTitle(i18n.t("subtitle.showConfiguration"));
			onLoginFailed(ProcessContext.builder().configuration(appPreferences.getDmsConfiguration())
					.exception(new Exception(i18n.t("error.noFilesSelected"))).build());
		} else {
			getProcessPanel().setSubTitle(i18n.t("subtitle.tryLogin"));
			// Login runs off the calling thread; its callbacks then continue on the executor
			// thread.
			applicationTaskExecutor.execute(() -> login(
					ProcessContext.builder().configuration(appPreferences.getDmsConfiguration()).files(files).build(),
					this::onLoggedIn, this::onLoginFailed));
		}
	}

	private void onLoggedIn(ProcessContext processContext) {
		// When the dialog was opened with no files, the context holds none, so saving the
		// configuration ends the process here.
		if (processContext.getFiles() != null && !processContext.getFiles().isEmpty()) {
			getProcessPanel().setSubTitle(i18n.t("subtitle.prepareUpload"));
			applicationTaskExecutor.execute(() -> uploadFiles(processContext.getFiles()));
		} else {
			log.info("No files selected. Exiting.");
			shutdown(0);
		}
	}

	private void onLoginFailed(final ProcessContext ctx) {
		final PreferencesDialog dialog = new PreferencesDialog(mainFrame, i18n, aboutWindow);

		// Dialog work is deferred to the Swing event thread, because this method can be called
		// from the executor.
		SwingUtilities.invokeLater(() -> {
			getProcessPanel().setProcessing(false);
			dialog.showDialog(ctx, getExceptionMessage(ctx.getException()), this::onConfigurationChanged,
					this::onTestConfiguration);
		});
	}

	/**
	 * Tries to log in with the configuration of the given context and reports the
	 * outcome to the dialog.
	 */
	private void onTestConfiguration(final ProcessContext context,
			final BiConsumer<Boolean, String> onTestResult) {
		// This test login only reports through onTestResult and never starts an upload.
		applicationTaskExecutor.execute(() -> login(context, context2 -> {
			onTestResult.accept(true, "");
			getProcessPanel().setSubTitle(i18n.t("subtitle.loginSuccess"));
		}, ctx -> {
			onTestResult.accept(false, getExceptionMessage(ctx.getException()));
		}));
	}

	/**
	 * Called when the configuration dialog is closed. Files passed in via the
	 * context continue the upload right after saving the configuration.
	 */
	private void onConfigurationChanged(final ProcessContext ctx) {
		if (ctx.isCanceled()) {
			log.info("Canceled configuration.");
			shutdown(0);
		} else {
			getProcessPanel().setSubTitle(i18n.t("subtitle.savingConfiguration"));
			log.info("Saving configuration");
			appPreferences.setDmsConfiguration(ctx.getConfiguration());
			getProcessPanel().setSubTitle(i18n.t("subtitle.configurationSaved"));
			log.info("Configuration saved.");
			// Continues straight to onLoggedIn without calling login again for the saved
			// configuration.
			onLoggedIn(ctx);
		}
	}

	private String getExceptionMessage(Exception e) {
		// Pattern matching maps the two known failure types to translated texts; any other
		// exception shows its own message.
		return switch (e) {
			case LoginFailedException loginFailedException -> i18n.t("subtitle.loginFailed");
			case DocumentStoreNoClientException ex -> i18n.t("subtitle.clientNotFound");
			default -> e.getMessage();
		};
	}

	private void uploadFiles(List<File> files) {
		int filesUploaded = 0;
		List<UploadResult> results = new ArrayList<>();
		for (File file : files) {
			final Path path = file.toPath();
			UploadResult result;

			// next is the number of successful uploads so far plus one. With three files and none
			// uploaded yet, the title shows 1 of 3.
			final int next = filesUploaded + 1;
			getProcessPanel().setTitle(i18n.t("title.uploading", next, files.size()));
			getProcessPanel().setSubTitle(path.getFileName().toString());
			// A missing path gets an error result without type detection. An existing file is sent
			// only if it is detected as PDF.
			if (path.toFile().exists()) {
				// check file type
				final FileType fileType = fileTypeDetector.detectFileType(file);
				if (fileType == FileType.pdf) {
					result = upload(path);
				} else {
					result = UploadResult.builder()
							.fileName(path.getFileName().toString())
							.error(i18n.t("error.upload.invalidType"))
							.build();
				}
			} else {
				result = UploadResult.builder()
						.fileName(path.getFileName().toString())
						.error(i18n.t("error.upload.missing"))
						.build();
			}
			results.add(result);

			// Failed results are still kept in results but do not raise the count.
			if (result.isSuccess()) {
				filesUploaded++;
			}
		}
		log.info("Uploaded {} files", filesUploaded);

		showResult(results);
	}

	private void showResult(final List<UploadResult> results) {
		// Closing the result view hides the frame and ends the process with exit code 0.
		mainFrame.showResult(results, () -> {
			mainFrame.setVisible(false);
			shutdown(0);
		}, uiUtils::getIcon);
	}

	private void login(ProcessContext ctx, Consumer<ProcessContext> onSuccess, Consumer<ProcessContext> onError) {
		getProcessPanel().setSubTitle(i18n.t("subtitle.tryLogin"));

		try {
			// The backend URL is set before the security configuration is initialised, so both use
			// the context's URL.
			backendProvider.setBackendUrl(ctx.getConfiguration().getBackendUrl());
			securityConfigurationService.init();
			// A listener is added on every call, including each test login.
			authService.getTokenRefreshListeners().add(this::onTokenRefreshFailed);
			authService.login(ctx.getConfiguration().getUsername(), ctx.getConfiguration().getPassword());
			onSuccess.accept(ctx);
		} catch (Exception e) {
			// Any failure in the steps above is stored on the context so the error callback can
			// turn it into a message.
			ctx.setException(e);
			onError.accept(ctx);
		}
	}

	private UploadResult upload(final Path path) {
		try {
			log.info("Uploading {}", path);

			final byte[] data = Files.readAllBytes(path);

			documentStoreService.uploadDocument(path, data);

			log.info("Ok.");
			return UploadResult.builder().fileName(path.getFileName().toString()).success(true).build();
		} catch (IOException | RuntimeException ex) {
			log.error("Failed to upload {}: {}", path, ex.getMessage());
			return UploadResult.builder().fileName(path.getFileName().toString())
					.error(ex.getClass().getSimpleName()).build();
		}
	}

	private ProcessPanel getProcessPanel() {
		return mainFrame.getProcessPanel();
	}

	private void shutdown(int exitCode) {
		log.info("Have a nice day!");
		// Terminates the JVM, so no code after a shutdown call runs.
		System.exit(exitCode);
	}

	private void onTokenRefreshFailed(final TokenRefreshFailedException tokenRefreshFailedException) {
		// Rethrows to whatever code notifies the token refresh listeners.
		throw tokenRefreshFailedException;
	}
}

/*
 * Runs an upload on the application task executor: log in, then check and send each file, then
 * report. Progress and results go to the MainFrame in GUI mode or to the console otherwise. In
 * console mode the calling thread waits on a latch for the worker and then exits with 0. In GUI
 * mode it returns at once, and the exit comes from the result view's callback. Login failures of
 * the two caught kinds are logged and, in GUI mode, shown as a "Login" result.
 */
package net.jallenor.solutions.dms.cli.service;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.cli.exception.DocumentStoreNoClientException;
import net.jallenor.solutions.dms.cli.model.UploadResult;
import net.jallenor.solutions.dms.cli.model.arguments.UploadArguments;
import net.jallenor.solutions.dms.cli.ui.FilesPanel;
import net.jallenor.solutions.dms.cli.ui.MainFrame;
import net.jallenor.solutions.dms.security.exception.LoginFailedException;
import net.jallenor.solutions.dms.security.exception.TokenRefreshFailedException;
import net.jallenor.solutions.dms.security.service.AuthService;
import net.jallenor.solutions.dms.supportedfiles.FileTypeDetector;
import net.jallenor.solutions.dms.supportedfiles.model.FileType;

import org.springframework.core.task.TaskExecutor;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Service to handle the document uploads.
 *
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class UploadService {
	private final AuthService authService;
	private final DocumentStoreService documentStoreService;
	private final MainFrame mainFrame;
	private final TaskExecutor applicationTaskExecutor;
	private final FileTypeDetector fileTypeDetector;
	private final CliConsole console;

	@SneakyThrows
	public void upload(final UploadArguments arguments) {
		// Counted down in finally, so the waiting thread is released even when the worker throws.
		CountDownLatch latch = new CountDownLatch(1);

		applicationTaskExecutor.execute(() -> {
			// Also runs without -g, where the frame is a DummyMainFrame.
			getFilesPanel().setSubTitle("Logging in...");

			try {
				login(arguments);
				uploadFiles(arguments.getFiles(), arguments.isGui());
			} catch (final DocumentStoreNoClientException e) {
				log.error(e.getMessage());

				// Without the GUI a login failure only goes to the log; no result line is printed.
				if (arguments.isGui()) {
					showResult(List.of(UploadResult.builder().fileName("Login").error(e.getMessage()).build()),
							arguments.isGui());
				}

			} catch (final LoginFailedException e) {
				log.error(e.getMessage());

				String message = e.getMessage();
				// For HTTP client errors the status text is shown instead of the exception
				// message.
				if (e.getCause() instanceof HttpClientErrorException httpClientErrorException) {
					message = httpClientErrorException.getStatusText();
				}

				if (arguments.isGui()) {
					showResult(List.of(UploadResult.builder().fileName("Login").error(message).build()),
							arguments.isGui());
				}
			} finally {
				latch.countDown();
			}
		});

		if (!arguments.isGui()) {
			// The exit code is 0 whatever the results were.
			latch.await();
			shutdown(0);
		}
	}

	/**
	 * filesUploaded counts files handled, not files sent, e.g. the third of five files shows
	 * "Uploading 3/5". Each file adds one result, in order. Only files detected as PDF are sent;
	 * others get "Invalid type" or "File does not exist". An empty list gives an empty report.
	 */
	private void uploadFiles(List<Path> files, boolean isGui) {
		int filesUploaded = 0;
		UploadResult result;
		List<UploadResult> results = new ArrayList<>();

		for (Path path : files) {
			if (isGui) {
				getFilesPanel().setTitle(String.format("Uploading %d/%d", filesUploaded + 1, files.size()));
				getFilesPanel().setSubTitle(path.getFileName().toString());
			} else {
				console.log("Uploading %d/%d: %s", filesUploaded + 1, files.size(), path.getFileName().toString());
			}

			if (path.toFile().exists()) {
				FileType fileType = fileTypeDetector.detectFileType(path.toFile());

				if (fileType == FileType.pdf) {
					result = upload(path);
				} else {
					result = UploadResult.builder().fileName(path.getFileName().toString()).error("Invalid type")
							.build();
				}
			} else {
				result = UploadResult.builder().fileName(path.getFileName().toString()).error("File does not exist")
						.build();
			}
			results.add(result);

			filesUploaded++;
		}

		// Counts only the results marked successful.
		log.info("Uploaded {} files", results.stream().filter(UploadResult::isSuccess).count());
		showResult(results, isGui);
	}

	private void showResult(List<UploadResult> results, boolean gui) {
		if (gui) {
			// The callback handed to the frame hides it and exits the process with 0.
			mainFrame.showResult(results, () -> {
				mainFrame.setVisible(false);
				shutdown(0);
			});
		} else {
			// Prints e.g. "✅ a.pdf" or "❌ b.txt: Invalid type".
			results.forEach(r -> console.log("%s %s%s",
					r.getError() == null ? "✅" : "❌",
					r.getFileName(),
					r.getError() == null ? "" : ": " + r.getError()
			));
		}
	}

	private void login(UploadArguments arguments) {
		// The listener is added before login so a failed token refresh throws in the thread that
		// calls the listener.
		authService.getTokenRefreshListeners().add(this::onTokenRefreshFailed);

		authService.login(arguments.getUsername(), arguments.getPassword());
	}

	/**
	 * Reads the whole file into memory. An IOException becomes a failed result with the
	 * exception's simple class name as the error; other exceptions propagate out of uploadFiles.
	 */
	private UploadResult upload(final Path path) {
		try {
			log.info("Uploading {}", path);
			byte[] data = Files.readAllBytes(path);
			documentStoreService.uploadDocument(path, data);
			log.info("Ok.");
			return UploadResult.builder().fileName(path.getFileName().toString()).success(true).build();
		} catch (final IOException e) {
			log.error("Failed to upload {}: {}", path, e.getMessage());
			return UploadResult.builder().fileName(path.getFileName().toString()).error(e.getClass().getSimpleName())
					.build();
		}
	}

	private FilesPanel getFilesPanel() {
		return mainFrame.getFilesPanel();
	}

	private void shutdown(int exitCode) {
		log.info("Have a nice day!");
		System.exit(exitCode);
	}

	private void onTokenRefreshFailed(TokenRefreshFailedException tokenRefreshFailedException) {
		// Rethrow so that the currently running worker thread is aborted.
		throw tokenRefreshFailedException;
	}
}

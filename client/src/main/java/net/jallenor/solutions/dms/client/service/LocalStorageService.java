/*
 * Keeps file content in a temporary directory that lasts for one run. init creates the directory
 * and registers its cleanup, storeFile writes bytes into it, and the path helpers resolve names
 * inside it. The shutdown hook handed to AppPreferences deletes the directory and everything in
 * it.
 */
package net.jallenor.solutions.dms.client.service;

import jakarta.annotation.PostConstruct;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.config.AppPreferences;

import org.springframework.stereotype.Service;
import org.springframework.util.FileSystemUtils;

@Slf4j
@Service
@RequiredArgsConstructor
public class LocalStorageService {

    private final AppPreferences appPreferences;

    /**
     * Null until init runs, and every path method depends on it.
     */
    Path tempRootPath;


    @PostConstruct
    public void init() throws IOException {
        this.tempRootPath = Files.createTempDirectory("SITC-Dms");
        appPreferences.getShutdownHooks().add(this::onShutdown);
    }


    public void storeFile(String fileId, byte[] content) {
        try {
            // Any IOException is rethrown unchecked, so callers get no checked exception to
            // handle.
            Files.write(getTempFilePath(fileId), content);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Only resolves the path; a file exists there only after storeFile with the same id.
     */
    public Path getTempFilePath(String fileId) {
        return Paths.get(this.tempRootPath.toString(), fileId);
    }


    /**
     * Each call adds a new random UUID folder, so two calls with the same name give different
     * paths; the folder is not created here.
     */
    public Path getTempFileFolderPath(String filename) {
        return Paths.get(this.tempRootPath.toString(), UUID.randomUUID().toString(), filename);
    }


    private void onShutdown(AppPreferences appPreferences) {
        try {
            // Logs only when something was deleted; a directory that is already gone gives false
            // and stays silent.
            if (FileSystemUtils.deleteRecursively(this.tempRootPath)) {
                log.info("Clean up of temporary local storage successful.");
            }
        } catch (IOException e) {
            log.warn("Failed to delete temporary directory: {}", this.tempRootPath, e);
        }
    }
}

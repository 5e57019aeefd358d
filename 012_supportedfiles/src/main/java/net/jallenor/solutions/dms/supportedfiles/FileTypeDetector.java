/*
 * Classifies a file as PDF or unknown from its first eight bytes, and falls back to unknown when
 * reading fails.
 */
package net.jallenor.solutions.dms.supportedfiles;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class FileTypeDetector {
    public static enum FileType { unknown, pdf; }

    public FileTypeDetector.FileType detectFileType(File file) {
        int markerLength = 8;
        try {
            byte[] bytes = new byte[markerLength];
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
            bis.mark(markerLength);
            // A single read may return fewer than eight bytes, or -1 for an empty file, and either
            // case yields unknown below.
            var readBytes = bis.read(bytes);
            bis.close();

            String marker = new String(bytes);

            // PDF files start with the "%PDF-" header
            return readBytes == 8 && marker.startsWith("%PDF-") ? FileType.pdf : FileType.unknown;
        } catch (IOException e) {
            // Missing or unreadable files are logged and reported as unknown instead of throwing.
            log.warn("Failed to read first {} bytes of {}", markerLength, file.getName());
            return FileType.unknown;
        }
    }
}

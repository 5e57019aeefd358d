/*
 * Maps a file to a FileType. The lowercase extension picks candidate types, and each candidate's
 * content detector must then confirm it, working from either a File or a name plus bytes.
 */
package net.jallenor.solutions.dms.supportedfiles;

import java.io.File;

import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.supportedfiles.model.FileType;

@Slf4j
public class FileTypeDetector {

	public FileType detectFileType(File file) {
		String fileExtension = getFileExtension(file.getName());

		for (FileType fileType : FileType.values()) {
			// The first match in declaration order wins, so an .xml file that fails the XRechnung
			// check ends as unknown.
			if (fileType.matchesExtension(fileExtension)) {
				if (fileType.getExtendedDetector().containsTypeData(file)) {
					return fileType;
				}
			}
		}

		return FileType.unknown;
	}

	public FileType detectFileType(String filename, byte[] bytes) {
		String fileExtension = getFileExtension(filename);

		for (FileType fileType : FileType.values()) {
			if (fileType.matchesExtension(fileExtension)) {
				if (fileType.getExtendedDetector().containsTypeData(bytes)) {
					return fileType;
				}
			}
		}

		return FileType.unknown;
	}

	private static String getFileExtension(String filename) {
		if (filename == null) {
			return null;
		}

		// "Invoice.XML" yields "xml", and "README" yields "", which matches no type.
		int dotIndex = filename.lastIndexOf(".");
		if (dotIndex >= 0) {
			return filename.substring(dotIndex + 1).toLowerCase();
		} else {
			return "";
		}
	}
}

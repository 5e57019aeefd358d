/*
 * Recognises PDF content by looking for the "%PDF-" header. The file check reads the first eight
 * bytes and hands them to the byte-array check.
 */
package net.jallenor.solutions.dms.supportedfiles.detector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class PDFDetector implements ExtendedDetector {

	@Override
	public boolean containsTypeData(byte[] bytes) {
		// Null input or fewer than eight bytes gives false. The bytes are decoded with the
		// platform charset before the prefix is tested.
		return (bytes != null && bytes.length >= 8 && new String(bytes).startsWith("%PDF-"));
	}

	@Override
	public boolean containsTypeData(File file) {
		int len = 8;
		try {
			byte[] bytes = new byte[len];
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
			bis.mark(len);
			bis.read(bytes);
			bis.close();
			return containsTypeData(bytes);
		} catch (IOException e) {
			// A read failure is logged and then treated as not PDF.
			log.warn("Failed to read first {} bytes of {}", len, file.getName());
		}
		return false;
	}

}

/*
 * Recognizes XRechnung XML by searching the opening bytes for either of two URN markers. The File
 * variant reads that prefix and passes it to the byte check, treating read failures as no match.
 */
package net.jallenor.solutions.dms.supportedfiles.detector;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class XRechnungDetector implements ExtendedDetector {

	/**
	 * Markers that lie beyond the first 2048 bytes are not seen.
	 */
	static final int HEADER_LENGTH = 2048;

	private static final String[] MARKERS = new String[] {
			"urn:xeinkauf.de:kosit:xrechnung_",
			"urn:xoev-de:kosit:standard:xrechnung_"
	};

	@Override
	public boolean containsTypeData(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return false;
		}
		// Decoded as UTF-8, so a character split at the cut cannot break the ASCII markers before
		// it.
		String header = new String(bytes, 0, Math.min(bytes.length, HEADER_LENGTH), StandardCharsets.UTF_8);
		for (String marker : MARKERS) {
			if (header.contains(marker)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean containsTypeData(File file) {
		try (InputStream is = new FileInputStream(file)) {
			return containsTypeData(is.readNBytes(HEADER_LENGTH));
		} catch (Exception e) {
			log.warn("Error while detecting XRechnung file type", e);
		}
		return false;
	}
}

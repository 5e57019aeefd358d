/*
 * A content check applied after an extension match, over raw bytes or a file.
 */
package net.jallenor.solutions.dms.supportedfiles.detector;

import java.io.File;

public interface ExtendedDetector {
	public boolean containsTypeData(byte[] bytes);

	public boolean containsTypeData(File file);
}

/*
 * Approves any input, so file types without their own content check match on extension alone.
 */
package net.jallenor.solutions.dms.supportedfiles.detector;

import java.io.File;

public class NopDetector implements ExtendedDetector {

	@Override
	public boolean containsTypeData(byte[] bytes) {
		return true;
	}

	@Override
	public boolean containsTypeData(File file) {
		return true;
	}

}

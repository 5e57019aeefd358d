/*
 * One file's outcome; the console mark depends on error being null, not on success.
 */
package net.jallenor.solutions.dms.cli.model;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class UploadResult {
	private String fileName;
	private String error;
	private boolean success;
}

/*
 * Mutable holder, made through a Lombok builder, for the configuration, files, a caught exception
 * and a cancel flag.
 */
package net.jallenor.solutions.dms.filedrop.model;

import java.io.File;
import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ProcessContext {
	private DmsConfiguration configuration;
	private List<File> files;
	private Exception exception;
	private boolean canceled;

}

package net.jallenor.solutions.dms.cli.model.arguments;

import com.beust.jcommander.Parameter;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * This class holds the command line arguments for the upload command. Values not given fall back to the configuration
 * file.
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UploadArguments extends ConfigureArguments {
	@Parameter(description = "Files to upload")
	private List<Path> files = new ArrayList<>();

	@Parameter(names = { "-g", "--gui" }, description = "Shows the progress in a window")
	private boolean gui;
}

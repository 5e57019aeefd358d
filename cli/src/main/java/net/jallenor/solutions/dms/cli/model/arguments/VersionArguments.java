package net.jallenor.solutions.dms.cli.model.arguments;

import com.beust.jcommander.Parameter;

import lombok.Data;

/**
 * This class holds the command line arguments for the version command.
 *
 */
@Data
public class VersionArguments {
	@Parameter(names = { "-g", "--gui" }, description = "Shows version in gui")
	private boolean gui;

}

/*
 * Conversion routes that FileType constants are assigned to, one per type.
 */
package net.jallenor.solutions.dms.supportedfiles.model;

public enum Converter {
	none,
	xRechnung,
	office
}

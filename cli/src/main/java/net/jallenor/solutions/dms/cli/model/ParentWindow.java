package net.jallenor.solutions.dms.cli.model;

import lombok.Value;

/**
 * Bounds of the window the upload window is centered in.
 */
@Value
public class ParentWindow {
	int x;
	int y;
	int width;
	int height;
}

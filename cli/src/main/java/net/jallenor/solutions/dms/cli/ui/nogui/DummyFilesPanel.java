/*
 * Headless files panel that inherits every no-op default from FilesPanel.
 */
package net.jallenor.solutions.dms.cli.ui.nogui;

import net.jallenor.solutions.dms.cli.ui.FilesPanel;

public class DummyFilesPanel implements FilesPanel {
}

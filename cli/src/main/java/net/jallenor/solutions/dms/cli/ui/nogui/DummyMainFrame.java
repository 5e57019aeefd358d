/*
 * Headless main frame whose only override returns a new no-op files panel on each call, so callers
 * never receive null.
 */
package net.jallenor.solutions.dms.cli.ui.nogui;

import net.jallenor.solutions.dms.cli.ui.FilesPanel;
import net.jallenor.solutions.dms.cli.ui.MainFrame;

public class DummyMainFrame implements MainFrame {

    @Override
    public FilesPanel getFilesPanel() {
        return new DummyFilesPanel();
    }
}

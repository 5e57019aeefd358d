package net.jallenor.solutions.dms.client.ui.osspecific.win;

import javax.swing.JComponent;
import javax.swing.JToolBar;

import net.jallenor.solutions.desktopclient.ui.general.AppToolBar;
import net.jallenor.solutions.desktopclient.ui.osspecific.win.Win;

import org.springframework.stereotype.Component;

/**
 * The tool bar bean on Windows: the menu bar carries the actions and the search field, so it stays empty.
 */
@Component
@Win
public class AppWinToolBar extends JToolBar implements AppToolBar {

    @Override
    public JComponent getComponent() {
        return this;
    }
}

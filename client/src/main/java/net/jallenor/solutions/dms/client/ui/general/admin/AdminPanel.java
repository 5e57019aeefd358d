/*
 * Spring-managed container for the user administration screen, holding the injected user table and
 * user editor panels. Once the panel is inside a window, initUI applies the admin layout. It then
 * links the two panels to each other for keyboard focus moves.
 */
package net.jallenor.solutions.dms.client.ui.general.admin;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.jallenor.solutions.desktopclient.ui.layout.AppLayoutService;
import net.jallenor.solutions.dms.client.config.AppLayoutConfig;

import org.springframework.stereotype.Component;

@Component
public class AdminPanel extends JPanel {

    private final AppLayoutService appLayoutService;
    private final UserTablePanel userTablePanel;
    private final UserEditorPanel userEditorPanel;

    public AdminPanel(AppLayoutService appLayoutService, UserTablePanel userTablePanel, UserEditorPanel userEditorPanel) {
        super(new BorderLayout());

        this.appLayoutService = appLayoutService;
        this.userTablePanel = userTablePanel;
        this.userEditorPanel = userEditorPanel;

    }

    /**
     * Must be called only after the panel has a window ancestor. Otherwise getWindowAncestor
     * returns null and the getSize call fails.
     */
    public void initUI() {
        appLayoutService.selectLayout(AppLayoutConfig.Layouts.admin.name(),
                this, SwingUtilities.getWindowAncestor(this).getSize());

        userTablePanel.setRightComponent(userEditorPanel);
        userEditorPanel.setLeftComponent(userTablePanel);
    }
}

/*
 * A PDF page preview, built on AbstractPdfPreviewPanel, that adds three icon-only buttons to the
 * inherited page selector panel: rotate left, rotate right and delete. Each button is created from
 * an action looked up in the ActionService, so clicking it runs that action and the button follows
 * the action's enabled state.
 */
package net.jallenor.solutions.dms.client.ui.general.document.pdfedit;

import javax.swing.JButton;

import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;

import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.desktopclient.ui.UIUtils;
import net.jallenor.solutions.dms.client.config.AppColorConfig;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.ui.general.pdf.AbstractPdfPreviewPanel;

public class PageView extends AbstractPdfPreviewPanel {

    private final JButton turnLeft;
    private final JButton turnRight;
    private final JButton deleteButton;

    public PageView(ActionService actionService, UIUtils uiUtils, AppColorConfig config) {
        super(uiUtils, config);

        turnLeft = new JButton(actionService.getAction(Actions.documentPageTurnLeft));
        // Set after construction so this 16-pixel font icon replaces any icon taken from the
        // action.
        turnLeft.setIcon(uiUtils.getFontIcon(GoogleMaterialDesignIcons.ROTATE_LEFT, 16));
        // Clears the label that JButton copies from the action's name, leaving only the icon.
        turnLeft.setText("");
        // Buttons are appended to the selector panel in the order they are added here.
        pageSelectorPanel.add(turnLeft);

        turnRight = new JButton(actionService.getAction(Actions.documentPageTurnRight));
        turnRight.setIcon(uiUtils.getFontIcon(GoogleMaterialDesignIcons.ROTATE_RIGHT, 16));
        turnRight.setText("");
        pageSelectorPanel.add(turnRight);

        deleteButton = new JButton(actionService.getAction(Actions.documentPageDelete));
        deleteButton.setIcon(uiUtils.getFontIcon(GoogleMaterialDesignIcons.DELETE, 16));
        deleteButton.setText("");
        pageSelectorPanel.add(deleteButton);
    }

}

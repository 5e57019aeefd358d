/*
 * Adds an icon-only edit button, bound to the documentPdfEdit action, to the page selector of the
 * shared PDF preview. Every info refresh from the superclass also updates whether the button is
 * enabled, based on the current page.
 */
package net.jallenor.solutions.dms.client.ui.general.document;

import javax.swing.JButton;

import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;

import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.desktopclient.ui.UIUtils;
import net.jallenor.solutions.dms.client.config.AppColorConfig;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.ui.general.pdf.AbstractPdfPreviewPanel;

import org.springframework.stereotype.Component;

@Component
@Slf4j
public class DocumentPreviewPanel extends AbstractPdfPreviewPanel {

    private final JButton editButton;

    public DocumentPreviewPanel(ActionService actionService, UIUtils uiUtils, AppColorConfig colorConfig) {
        super(uiUtils, colorConfig);
        // The action supplies the behaviour, and the explicit icon and empty text that follow make
        // the button show only the icon.
        editButton = new JButton(actionService.getAction(Actions.documentPdfEdit));
        editButton.setIcon(uiUtils.getFontIcon(GoogleMaterialDesignIcons.EDIT, 16));
        editButton.setText("");
        pageSelectorPanel.add(editButton);
        updateEditInfo();
    }

    @Override
    protected void updateInfo() {
        super.updateInfo();
        updateEditInfo();
    }

    /**
     * editButton is still null while the superclass constructor runs, so an updateInfo call from
     * there must skip it. The button is enabled only while currentPage is positive.
     */
    private void updateEditInfo() {
        if (editButton != null) {
            editButton.setEnabled(currentPage > 0);
        }
    }

}

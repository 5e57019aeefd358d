package net.jallenor.solutions.dms.client.ui.osspecific.win;

import java.awt.Dimension;

import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.dms.client.ui.osspecific.AbstractSearchField;
import net.jallenor.solutions.desktopclient.ui.UIUtils;

/**
 * Search Panel for implementation on Windows.
 */
public class WinSearchField extends AbstractSearchField {

    /**
     * Constructor
     * 
     * @param uiUtils The utilities to access the UI functionalities.
     * @param actionService The service for access to actions.
     */
    public WinSearchField(final UIUtils uiUtils, final ActionService actionService) {
        super(uiUtils, actionService);
        textField.setPreferredSize(new Dimension(250, textField.getPreferredSize().height));
        setMaximumSize(new Dimension(300, 35));
    } // WinSearchField

} // WinSearchField

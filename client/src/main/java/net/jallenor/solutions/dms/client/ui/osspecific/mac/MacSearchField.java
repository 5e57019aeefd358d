/*
 * A search field that keeps its inherited preferred height but is widened to 400 pixels for the
 * centered toolbar slot.
 */
package net.jallenor.solutions.dms.client.ui.osspecific.mac;

import java.awt.Dimension;

import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.dms.client.ui.osspecific.AbstractSearchField;
import net.jallenor.solutions.desktopclient.ui.UIUtils;

public class MacSearchField extends AbstractSearchField {

    public MacSearchField(UIUtils uiUtils, ActionService actionService) {
        super(uiUtils, actionService);
        textField.setPreferredSize(new Dimension(400, textField.getPreferredSize().height));
    }

}

/*
 * A Spring-managed PDF preview panel that adds no behaviour of its own, so all rendering and page
 * handling come from AbstractPdfPreviewPanel.
 */
package net.jallenor.solutions.dms.client.ui.general.document.drop;

import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.ui.UIUtils;
import net.jallenor.solutions.dms.client.config.AppColorConfig;
import net.jallenor.solutions.dms.client.ui.general.pdf.AbstractPdfPreviewPanel;

import org.springframework.stereotype.Component;

@Component
@Slf4j
public class DropPreview extends AbstractPdfPreviewPanel {

    public DropPreview(UIUtils uiUtils, AppColorConfig config) {
        super(uiUtils, config);
    }

}

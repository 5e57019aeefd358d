/*
 * Spring-managed PDF preview for the drop area that adds nothing to PDFPreviewPanel and passes its
 * injected UIUtils and ColorConfig to that constructor.
 */
package net.jallenor.solutions.dms.client.ui.general.document.drop;

import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.config.ColorConfig;
import net.jallenor.solutions.dms.client.ui.general.pdf.PDFPreviewPanel;
import net.jallenor.solutions.dms.client.util.UIUtils;

import org.springframework.stereotype.Component;

@Component
@Slf4j
public class DropPreview extends PDFPreviewPanel {

    public DropPreview(UIUtils uiUtils, ColorConfig config) {
        super(uiUtils, config);
    }

}

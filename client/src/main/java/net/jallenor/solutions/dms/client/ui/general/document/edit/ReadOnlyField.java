/*
 * A JLabel styled as a non-editable field, with a line border in the configured border colour and
 * inner padding of 5 pixels on the left and 1 pixel elsewhere.
 */
package net.jallenor.solutions.dms.client.ui.general.document.edit;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import net.jallenor.solutions.dms.client.config.AppColorConfig;

public class ReadOnlyField extends JLabel {

    public ReadOnlyField(AppColorConfig colorConfig) {
        super();

        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(colorConfig.getBorderColor()),
                BorderFactory.createEmptyBorder(1, 5, 1, 1)
        ));
    }

}

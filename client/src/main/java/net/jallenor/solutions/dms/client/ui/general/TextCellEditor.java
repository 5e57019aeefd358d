/*
 * Text cell editor whose field passes every key press to the ActionService's consumeGlobalKeys
 * while a cell is being edited.
 */
package net.jallenor.solutions.dms.client.ui.general;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

import net.jallenor.solutions.desktopclient.service.ActionService;

public class TextCellEditor extends DefaultCellEditor {

    public TextCellEditor(ActionService actionService) {
        super(new JTextField());
        // DefaultCellEditor keeps the component passed to super in editorComponent, so this cast
        // always succeeds.
        JTextField textField = (JTextField)this.editorComponent;
        textField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {

                actionService.consumeGlobalKeys(e);
            }

        });
    }
}

/*
 * Turns an icon label into a clickable toolbar control: pressing the mouse on it sends an
 * ActionEvent with command "ButtonClick" first to the registered listener, if any, and then to the
 * DmsAction given at construction, if any.
 */
package net.jallenor.solutions.dms.client.ui.general;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;

import net.jallenor.solutions.dms.client.service.DmsAction;

public class ToolbarIconButton extends JLabel {

    /**
     * Holds at most one listener, so addActionListener replaces the previous one rather than
     * adding another.
     */
    private ActionListener actionListener;

    public ToolbarIconButton(Icon imageIcon) {

        this(imageIcon, null);
    }

    public ToolbarIconButton(Icon imageIcon,
                             DmsAction action) {

        super(imageIcon);

        this.addMouseListener(new MouseAdapter() {

            // Reacts on press rather than release, so the event is sent even if the pointer leaves
            // the icon before the button is let go.
            @Override
            public void mousePressed(MouseEvent e) {

                if(actionListener != null) {
                    actionListener.actionPerformed(new ActionEvent(
                            ToolbarIconButton.this,
                            ActionEvent.ACTION_PERFORMED,
                            "ButtonClick"));
                }

                if(action != null) {
                    action.actionPerformed(new ActionEvent(
                            ToolbarIconButton.this,
                            ActionEvent.ACTION_PERFORMED,
                            "ButtonClick"));
                }
            }

        });
    }

    public void addActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}

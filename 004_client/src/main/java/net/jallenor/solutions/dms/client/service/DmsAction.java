/*
 * Swing action tagged with an Actions value that passes its events to a listener set after
 * construction, and does nothing until one is set.
 */
package net.jallenor.solutions.dms.client.service;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

import lombok.Getter;
import lombok.Setter;

import net.jallenor.solutions.dms.client.model.Actions;

public class DmsAction extends AbstractAction {
    
    @Setter
    ActionListener actionListener;

    @Getter
    private final Actions action;

    public DmsAction(Actions action, String title) {
        // The title becomes the action's display name.
        super(title);
        this.action = action;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (actionListener != null) {
            actionListener.actionPerformed(e);
        }
    }
}

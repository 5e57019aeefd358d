/*
 * Swing action identified by a name, whose behaviour comes from a single ActionListener attached
 * later; until one is set, firing the action does nothing.
 */
package net.jallenor.solutions.desktopclient.service;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

import lombok.Getter;

public class AppAction extends AbstractAction {

    @Getter
    private final String action;
    ActionListener actionListener;

    public AppAction(String action, String title) {
        super(title);
        this.action = action;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if(actionListener != null) {
            actionListener.actionPerformed(e);
        }
    }

    /**
     * Only one listener may be set; a second call throws IllegalStateException naming the action.
     */
    public void setActionListener(ActionListener actionListener) {
        if(this.actionListener == null) {
            this.actionListener = actionListener;
        } else {
            throw new IllegalStateException("Action listener already set for action: " + action);
        }
    }

    public boolean isSelected() {
        Object obj = getValue("selected");
        System.out.println(obj);
        return Boolean.TRUE.equals(obj);
    }

    /**
     * Stored under the "selected" property so isSelected reads it back; any value other than
     * Boolean.TRUE counts as unselected.
     */
    public void setSelected(boolean selected) {
        putValue("selected", selected);
    }
}

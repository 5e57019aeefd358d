/*
 * A leaf entry of the target menu for a single tag. Selecting it re-issues the action event to the
 * shared action with the tag's id as the command string, so the action learns which tag was
 * chosen.
 */
package net.jallenor.solutions.dms.client.ui.general.document.list.targetmenu;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import net.jallenor.solutions.desktopclient.service.AppAction;
import net.jallenor.solutions.dms.client.ui.general.tag.tree.DefaultTagTreeNode;

public class TargetMenuItem extends JMenuItem {

    private final DefaultTagTreeNode tagTreeNode;
    private final AppAction action;

    public TargetMenuItem(DefaultTagTreeNode tagTreeNode, AppAction action) {
        super(tagTreeNode.getTag().getName());

        this.tagTreeNode = tagTreeNode;
        this.action = action;

        addActionListener(this::onAction);
    }

    /**
     * Keeps the original event source but replaces the command so the action receives the tag id.
     */
    private void onAction(ActionEvent actionEvent) {
        var event = new ActionEvent(
                actionEvent.getSource(),
                ActionEvent.ACTION_PERFORMED,
                tagTreeNode.getTag().getId());
        action.actionPerformed(event);
    }

}

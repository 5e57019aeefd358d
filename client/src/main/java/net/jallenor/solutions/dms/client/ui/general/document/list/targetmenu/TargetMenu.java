/*
 * A cascading menu of tags to pick a target from, whose submenus are built lazily the first time
 * Swing asks for its popup. Each child tag whose permission allows editing children becomes an
 * entry. It becomes a nested TargetMenu when it has qualifying children of its own, and a leaf
 * TargetMenuItem otherwise. Pressing a menu or choosing an item fires the shared action, with the
 * chosen tag's id as the command string.
 */
package net.jallenor.solutions.dms.client.ui.general.document.list.targetmenu;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import net.jallenor.solutions.desktopclient.service.AppAction;
import net.jallenor.solutions.dms.client.model.Tag;
import net.jallenor.solutions.dms.client.ui.general.tag.tree.DefaultTagTreeNode;

/**
 * Menu that potentially contains child menus.
 */
public class TargetMenu extends JMenu {

    private final JPopupMenu rootPopupMenu;
    private final DefaultTagTreeNode rootTagTreeNode;
    private final AppAction action;

    /**
     * Guards populateIfNecessary so entries are added only once; without it every opening of the
     * popup would append the children again.
     */
    private boolean isMenuCreated = false;

    /**
     * Constructs a popup menu for selecting a target tag and assign it to a specific action.
     * @param rootPopupMenu root popup menu to be hidden when the selection is made
     * @param tagTreeNode current tag tree node
     * @param action action to react
     */
    public TargetMenu(JPopupMenu rootPopupMenu, DefaultTagTreeNode tagTreeNode, AppAction action) {
        super(tagTreeNode.getTag().getName());
        this.rootPopupMenu = rootPopupMenu;
        this.rootTagTreeNode = tagTreeNode;
        this.action = action;
        // A mouse press is used because pressing a JMenu only opens its submenu and fires no
        // action, so the tag owning a submenu can still be chosen.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                onClickMenu(e);
            }
        });
    }

    private void onClickMenu(MouseEvent e) {
        // Hides the whole popup tree first, since pressing a menu, unlike clicking an item, leaves
        // it open.
        rootPopupMenu.setVisible(false);
        var event = new ActionEvent(
                e.getSource(),
                ActionEvent.ACTION_PERFORMED,
                rootTagTreeNode.getTag().getId());
        action.actionPerformed(event);
    }

    @Override
    public JPopupMenu getPopupMenu() {
        // Swing calls this before showing the submenu, which is what makes the population lazy.
        populateIfNecessary();
        return super.getPopupMenu();
    }

    private void populateIfNecessary() {
        if(!isMenuCreated) {
            for (int i = 0; i < rootTagTreeNode.getChildCount(); i++) {
                var child = rootTagTreeNode.getTagTreeNodeChildAt(i);
                if (isTargetTag(child.getTag())) {
                    // For example, child A with an editable child B becomes a nested menu, while
                    // child C whose children all lack that permission becomes a plain item.
                    add(hasNormalChildren(child) ? new TargetMenu(rootPopupMenu, child, action) : new TargetMenuItem(child, action));
                }
            }
            isMenuCreated = true;
        }
    }

    /**
     * True as soon as one direct child qualifies; a node with no children, or only non-qualifying
     * ones, gives false, so a submenu is never created empty.
     */
    public static boolean hasNormalChildren(DefaultTagTreeNode tagTreeNode) {
        for (int i = 0; i < tagTreeNode.getChildCount(); i++) {
            var child = tagTreeNode.getTagTreeNodeChildAt(i);
            if (isTargetTag(child.getTag()))
                return true;
        }
        return false;
    }

    public static boolean isTargetTag(Tag tag) {
        return tag.getPermission().isAllowEditChildren();
    }

}

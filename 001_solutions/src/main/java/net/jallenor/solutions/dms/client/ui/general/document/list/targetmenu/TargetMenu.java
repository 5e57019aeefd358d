package net.jallenor.solutions.dms.client.ui.general.document.list.targetmenu;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.jallenor.solutions.desktopclient.service.AppAction;
import net.jallenor.solutions.dms.client.model.Tag;
import net.jallenor.solutions.dms.client.ui.general.tag.tree.DefaultTagTreeNode;

/**
 * This is one entry of the popup menu which resolves to a sub menu consisting of a {@link JMenuItem} for each possible target or to another {@link JMenu}.
 * Called recursively.
 */
public class TargetMenu extends JMenu {
    private final JPopupMenu rootPopupMenu;
    /**
     * This {@link DefaultTagTreeNode} is represented by this menu.
     */
    private final DefaultTagTreeNode tagTreeNode; /**
     * {@link AppAction} to be executed when the menu entry or one of its children is clicked.
     */
    private final AppAction action; /**
     * Indicates whether the child menu entries have already been created.
     * This flag is used to not create the child menu entries until really required (i.e. the menu is shown), because there might be many possible targets.
     */
    private boolean isMenuCreated = false;

    public TargetMenu(JPopupMenu rootPopupMenu, DefaultTagTreeNode tagTreeNode, final AppAction action) {
        super(tagTreeNode.getTag().getName());
        this.rootPopupMenu = rootPopupMenu;
        this.tagTreeNode = tagTreeNode;
        this.action = action;

        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                onClickMenu(e);
            }
        });
    }

    /**
     * When the target menu is clicked, do the action (which resolves to assigning the target to the corresponding document(s)).
     *
     * @param e MouseEvent
     */
    private void onClickMenu(MouseEvent e) {
        rootPopupMenu.setVisible(false);
        ActionEvent event = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, tagTreeNode.getTag().getId());
        action.actionPerformed(event);
    }

    @Override
    public JPopupMenu getPopupMenu() {
        populateIfNecessary();
        return super.getPopupMenu();
    }

    /**
     * Create the child menu in here, if the entry is not a JMenuItem but has children.
     */
    private void populateIfNecessary() {
        if (!isMenuCreated) {
            for (int i = 0; i < tagTreeNode.getChildCount(); i++) {
                DefaultTagTreeNode child = tagTreeNode.getTagTreeNodeChildAt(i);
                if (isTargetTag(child.getTag())) {
                    JMenuItem childComponent = hasNormalChildren(child) ? new TargetMenu(rootPopupMenu, child, action) : new TargetMenuItem(child, action);
                    this.add(childComponent);
                }
            }
            isMenuCreated = true;
        }
    }

    /**
     * @param tagTreeNode The tree node to be checked for children
     * @return whether the tree node has any children, which will have their representations as GUI components (either TargetMenu or TargetMenuItem)
     */
    public static boolean hasNormalChildren(DefaultTagTreeNode tagTreeNode) {
        for (int i = 0; i < tagTreeNode.getChildCount(); i++) {
            DefaultTagTreeNode child = tagTreeNode.getTagTreeNodeChildAt(i);
            if (isTargetTag(child.getTag())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The target tree for popup menu for assigning documents to target tags (aka drop targets) must only contain tags which are no special tags
     *
     * @param tag Tag to check
     * @return if the Tag may be shown in the Tree of the target menu
     */
    public static boolean isTargetTag(Tag tag) {
        return !tag.isSearchResult() && !tag.isSearchResultsContainer() && !tag.isQuery();
    }
}

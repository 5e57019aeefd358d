/*
 * Builds a cascading menu of tag targets from a tag tree, filling each level only when it is first
 * opened. Each level lists the node's children that are not search results, result containers or
 * queries. A child that has such children of its own becomes a nested submenu, and any other child
 * becomes a plain item. Pressing on a menu itself hides the root popup and fires the shared
 * action, using the node's tag id as the command.
 */
package net.jallenor.solutions.dms.client.ui.general.document.list.targetmenu;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import net.jallenor.solutions.dms.client.model.Tag;
import net.jallenor.solutions.dms.client.service.DmsAction;
import net.jallenor.solutions.dms.client.ui.general.tag.tree.DefaultTagTreeNode;

public class TargetMenu extends JMenu {

  private final JPopupMenu rootPopupMenu;
  private final DefaultTagTreeNode tagTreeNode;
  private final DmsAction action;

  private boolean isMenuCreated = false;

  public TargetMenu(JPopupMenu rootPopupMenu, DefaultTagTreeNode tagTreeNode, DmsAction action) {
    super(tagTreeNode.getTag().getName());
    this.rootPopupMenu = rootPopupMenu;
    this.tagTreeNode = tagTreeNode;
    this.action = action;

    addMouseListener(
        new MouseAdapter() {
          @Override
          public void mousePressed(MouseEvent e) {
            onClickMenu(e);
          }
        });
  }

  private void onClickMenu(MouseEvent e) {
    // The root popup is hidden first, so the whole menu closes before the action runs.
    rootPopupMenu.setVisible(false);
    ActionEvent event =
        new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, tagTreeNode.getTag().getId());
    action.actionPerformed(event);
  }

  @Override
  public JPopupMenu getPopupMenu() {
    // Children are added only when Swing first asks for the popup, so deep tag trees are not built
    // up front.
    populateIfNecessary();
    return super.getPopupMenu();
  }

  private void populateIfNecessary() {
    if (!isMenuCreated) {
      for (int i = 0; i < tagTreeNode.getChildCount(); i++) {
        DefaultTagTreeNode child = tagTreeNode.getTagTreeNodeChildAt(i);
        if (isTargetTag(child.getTag())) {
          add(
              hasNormalChildren(child)
                  ? new TargetMenu(rootPopupMenu, child, action)
                  : new TargetMenuItem(child, action));
        }
      }
      // This flag is set after the loop so later calls reuse the built entries instead of adding
      // duplicates.
      isMenuCreated = true;
    }
  }

  /**
   * Returns true when at least one child passes isTargetTag, which decides between a submenu and a
   * leaf item. For example, a node whose only children are queries becomes a plain item.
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

  public static boolean isTargetTag(Tag tag) {
    return !tag.isSearchResult() && !tag.isSearchResultsContainer() && !tag.isQuery();
  }
}

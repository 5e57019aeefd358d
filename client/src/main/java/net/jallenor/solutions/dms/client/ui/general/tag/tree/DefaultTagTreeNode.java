/*
 * Tree node that stores a Tag as its user object and gives typed access to the tag, its children,
 * its parent and its path from the root.
 */
package net.jallenor.solutions.dms.client.ui.general.tag.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.jallenor.solutions.dms.client.model.Tag;

public class DefaultTagTreeNode extends DefaultMutableTreeNode {

  public DefaultTagTreeNode() {
  }

  public DefaultTagTreeNode(Tag tag) {
    super(tag);
  }

  public Tag getTag() {
    return (Tag) getUserObject();
  }

  public void setTag(Tag tag) {
    setUserObject(tag);
  }

  public DefaultTagTreeNode getTagTreeNodeChildAt(int childIndex) {
    // The cast requires every child added to this node to be a DefaultTagTreeNode.
    return (DefaultTagTreeNode) getChildAt(childIndex);
  }

  // Non-tag values (e.g. the edited text from the cell editor) rename the current tag
  @Override
  public void setUserObject(Object userObject) {
    if (userObject instanceof Tag) {
      super.setUserObject(userObject);
    } else {
      // Requires a Tag to be set already; on a node built with no argument, getTag() returns null
      // here.
      getTag().setName(userObject.toString());
    }
  }

  public TreePath getTreePath() {
    return new TreePath(getPath());
  }

  public DefaultTagTreeNode getTagTreeNodeParent() {
    return (DefaultTagTreeNode) getParent();
  }

}

/*
 * Callback that receives the selected node's tag and its path string.
 */
package net.jallenor.solutions.dms.client.ui.general.tag.tree;

import net.jallenor.solutions.dms.client.model.Tag;

public interface TagTreeSelectionListener {
  public void onTagTreeNodeSelected(Tag tag, String tagPath);
}

/*
 * Callback with no arguments, fired when the tag tree changes.
 */
package net.jallenor.solutions.dms.client.ui.general.tag.tree;

public interface TagTreeChangedListener {

  public void onTreeChanged();
}

/*
 * Gives every TreeModelListener callback an empty body, so subclasses override only the events
 * they handle and the other events are ignored.
 */
package net.jallenor.solutions.dms.client.ui.general.tag.tree;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Empty {@link TreeModelListener}: override only the events of interest.
 */
public abstract class TreeModelAdapter implements TreeModelListener {

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
    }
}

/*
 * Handles drag-and-drop and paste for a tag tree. It covers two kinds of data: document sets
 * dropped or pasted onto a tag, and tag nodes dragged to a new place in the tree. canImport checks
 * each drop, sets the tree's drop mode for the data flavor and records the drop location in a
 * shared field. The drop import later reads that field to find the target tag or the insertion
 * index, so it relies on canImport having run first. Pasted documents skip the drop path and go
 * straight to the tree's own paste callback.
 */
package net.jallenor.solutions.dms.client.ui.general.tag.tree;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import lombok.Getter;

import net.jallenor.solutions.dms.client.model.TaggedDMSDocuments;
import net.jallenor.solutions.dms.client.ui.general.document.list.TaggedDMSDocumentTransferable;

public class TagTreeTransferhandler extends TransferHandler {

    /**
     * Written by canImport, cleared by non-drop imports, and read by importDMSDocumentData and
     * handleReorder.
     */
    @Getter
    private JTree.DropLocation dropLocation;

    @Override
    protected Transferable createTransferable(JComponent c) {
        if (c instanceof TagTree tree) {
            // Only a node whose tag allows reordering becomes draggable; returning null means no
            // drag starts.
            var tagTreeNode = (DefaultTagTreeNode) tree.getSelectionPath().getLastPathComponent();
            // check allowReorder permission
            if (tagTreeNode.getTag().getPermission().isAllowReorder())
                return new TagNodeTransferable(tagTreeNode);
        }
        return null;
    }

    @Override
    public int getSourceActions(JComponent c) {
        // Only MOVE is offered, so a dragged node is relocated, never duplicated.
        return MOVE;
    }

    @Override
    public boolean canImport(TransferHandler.TransferSupport support) {

        // Reset first, so a rejected check leaves no stale location behind for a later import.
        dropLocation = null;

        if (!(support.getDropLocation() instanceof JTree.DropLocation supportDropLocation) ||
                !(support.getComponent() instanceof TagTree tree)) {
            return false;
        }

        // DMS documents are dropped onto the tag tree
        if (support.isDataFlavorSupported(TaggedDMSDocumentTransferable.DATA_FLAVOR)) {

            // ON mode makes the target a node itself rather than a gap between siblings.
            tree.setDropMode(DropMode.ON);
            var path = supportDropLocation.getPath();
            dropLocation = supportDropLocation;

            // The tag must allow child edits, and a trash tag accepts a move but refuses a copy.
            if (path != null && path.getLastPathComponent() instanceof DefaultTagTreeNode node) {
                // check allowEditChildren permission
                if (!node.getTag().getPermission().isAllowEditChildren()) return false;
                // check if dropping documents onto the trash tag and disallow copy
                return !node.getTag().isTrash() || support.getDropAction() != COPY;
            } else {
                return true; // drop on empty area allowed
            }
        }

        // TagTreeNodes are dragged within the tree
        else if (support.isDataFlavorSupported(TagNodeTransferable.DATA_FLAVOR)) {

            // ON_OR_INSERT allows dropping onto a node or between its children, which gives a
            // child index for reordering.
            tree.setDropMode(DropMode.ON_OR_INSERT);
            dropLocation = supportDropLocation;

            if (supportDropLocation.getPath() == null) return false;

            try {
                DefaultTagTreeNode targetNode = (DefaultTagTreeNode) supportDropLocation.getPath().getLastPathComponent();
                DefaultTagTreeNode transferredNode = (DefaultTagTreeNode) (support.getTransferable().getTransferData(TagNodeTransferable.DATA_FLAVOR));

                // Rejects a target that is the dragged node itself or one of its descendants, a
                // trash tag, or a tag that forbids adding.
                return !isParent(transferredNode, targetNode) &&
                        !targetNode.getTag().isTrash() &&
                        targetNode.getTag().getPermission().isAllowAdd();
            } catch (UnsupportedFlavorException | IOException e) {
                return false;
            }
        }

        return false;
    }

    // prevent dragging a node onto its own subtree
    private boolean isParent(DefaultTagTreeNode parent, DefaultTagTreeNode node) {
        // Walks up from node to the root; dragging A onto A's grandchild meets A after two steps.
        var current = node;
        while (current != null) {
            if (current == parent) return true;
            current = current.getTagTreeNodeParent();
        }
        return false;
    }

    @Override
    public boolean importData(JComponent comp, Transferable t) {
        if (t.isDataFlavorSupported(TaggedDMSDocumentTransferable.DATA_FLAVOR)) {
            return importDMSDocumentData(t);
        } else if (t.isDataFlavorSupported(TagNodeTransferable.DATA_FLAVOR)) {
            return handleReorder(comp, t);
        }
        return false;
    }

    @Override
    public boolean importData(TransferSupport support) {

        if (!support.isDrop()) {
            dropLocation = null;
        }
        // Drops and non-document pastes go to the superclass, which ends in importData(JComponent,
        // Transferable).
        if (support.isDrop() || !support.isDataFlavorSupported(TaggedDMSDocumentTransferable.DATA_FLAVOR)) {
            return super.importData(support);
        } else { // documents pasted onto tags

            var tree = (TagTree) support.getComponent();

            try {
                TaggedDMSDocuments taggedDMSDocuments = (TaggedDMSDocuments) support.getTransferable().getTransferData(TaggedDMSDocumentTransferable.DATA_FLAVOR);
                // The tree processes the pasted set itself instead of this handler changing any
                // data.
                tree.onPastedDocuments(taggedDMSDocuments);
            } catch (UnsupportedFlavorException | IOException e) {
                return false;
            }

            // always false, the tree handles the pasted documents itself
            return false;

        }

    }

    private boolean importDMSDocumentData(Transferable t) {

        var path = dropLocation.getPath();

        if (path != null && path.getLastPathComponent() != null &&
                t.isDataFlavorSupported(TaggedDMSDocumentTransferable.DATA_FLAVOR)) {
            try {
                var document = (TaggedDMSDocuments) t.getTransferData(TaggedDMSDocumentTransferable.DATA_FLAVOR);
                // Only records the target tag on the transferred object; the tag is applied by
                // whoever reads tagToAdd.
                document.setTagToAdd(((DefaultTagTreeNode) path.getLastPathComponent()).getTag());
                return true;
            } catch (UnsupportedFlavorException | IOException e) {
                return false;
            }
        } else {
            return false;
        }

    }

    private boolean handleReorder(JComponent comp, Transferable t) {

        var tree = (TagTree) comp;

        if (dropLocation == null) {
            return false;
        }
        var path = dropLocation.getPath();
        var idx = dropLocation.getChildIndex();

        try {
            var transferredNode = (DefaultTagTreeNode) t.getTransferData(TagNodeTransferable.DATA_FLAVOR);

            var oldParent = transferredNode.getTagTreeNodeParent();
            var newParent = (DefaultTagTreeNode) path.getLastPathComponent();

            var model = (DefaultTreeModel) tree.getModel();

            // moving within the same parent
            if (oldParent == newParent) {
                // Same parent: a drop onto the parent node itself (index -1) moves the node to the
                // front.
                if (idx == -1) idx = 0;
                var oldIndex = oldParent.getIndex(transferredNode);
                // Removing the node first shifts later siblings down; moving index 1 to gap 3 ends
                // at index 2.
                if (oldIndex < idx) idx--;
            }

            // Dropped onto a different node with no insert index, so it becomes the last child.
            if (idx == -1) idx = newParent.getChildCount(); // append at the end

            // Remove then insert through the model so that tree listeners get both structure
            // events.
            model.removeNodeFromParent(transferredNode);
            model.insertNodeInto(transferredNode, newParent, idx);

            tree.expandPath(newParent.getTreePath());
            tree.onReordered();

            return true;
        } catch (UnsupportedFlavorException | IOException e) {
            return false;
        }

    }

}

/*
 * Handles drag-and-drop and clipboard paste on the tag tree. Documents dropped on a tag get that
 * tag recorded on them, and tag nodes dragged within the tree are moved under a new parent or to a
 * new position. canImport checks each target by data flavor and switches the tree's drop mode. For
 * tag-node drags it also stores the JTree drop location in a field, which handleReorder reads
 * later, so a move works only after canImport has run for the same drop. Pasted documents go to
 * the tree's onPastedDocuments instead of the tag-recording path.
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

import lombok.NoArgsConstructor;

import net.jallenor.solutions.dms.client.model.TaggedDMSDocuments;
import net.jallenor.solutions.dms.client.ui.general.document.list.TaggedDMSDocumentTransferable;

@NoArgsConstructor
public class TagTreeTransferhandler extends TransferHandler {

    // Represents the current drop location for a drag-and-drop operation.
    private JTree.DropLocation dropLocation;

    @Override
    protected Transferable createTransferable(JComponent c) {
        if (c instanceof TagTree) {
            TagTree tree = (TagTree) c;
            // getSelectionPath returns the first selected path, so the drag carries that single
            // node.
            DefaultTagTreeNode tagTreeNode = (DefaultTagTreeNode) tree.getSelectionPath().getLastPathComponent();
            return new TagNodeTransferable(tagTreeNode);
        }
        return null;
    }

    @Override
    public int getSourceActions(JComponent c) {
        // Only MOVE is offered, so dragging never copies a tag node.
        return MOVE;
    }

    @Override
    public boolean canImport(TransferSupport support) {
        // Reset first so that handleReorder cannot use a location left over from an earlier drag
        // or another flavor.
        dropLocation = null;
        if (!(support.getDropLocation() instanceof JTree.DropLocation)) {
            return false;
        }
        JTree.DropLocation supportDropLocation = (JTree.DropLocation) support.getDropLocation();
        if (!(support.getComponent() instanceof TagTree)) {
            return false;
        }
        TagTree tree = (TagTree) support.getComponent();

        if (support.isDataFlavorSupported(TaggedDMSDocumentTransferable.DATA_FLAVOR)) {
            // USE_SELECTION selects the tag under the cursor, and importDMSDocumentData later
            // reads that tag back through getSelectionPath.
            tree.setDropMode(DropMode.USE_SELECTION);
            final TreePath path = supportDropLocation.getPath();

            if (path != null && path.getLastPathComponent() instanceof DefaultTagTreeNode) {
                DefaultTagTreeNode node = (DefaultTagTreeNode) path.getLastPathComponent();
                // Search results, their container and query tags never accept documents, and the
                // trash refuses a COPY drop. For example, a copy-modifier drag onto the trash
                // gives COPY and returns false, while a plain move is accepted.
                return !(node.getTag().isSearchResult() ||
                        node.getTag().isSearchResultsContainer() ||
                        node.getTag().isQuery()) && !(node.getTag().isTrash() && support.getDropAction() == COPY);
            }
            // A drop that is not over a tag node is accepted.
            return true; // Default to allowed if no specific conditions met
        }

        if (support.isDataFlavorSupported(TagNodeTransferable.DATA_FLAVOR)) {
            // ON_OR_INSERT lets a node be dropped onto a tag, making it a child, or between tags,
            // inserting it at an index.
            tree.setDropMode(DropMode.ON_OR_INSERT);
            dropLocation = supportDropLocation;
            try {
                DefaultTagTreeNode targetNode = (DefaultTagTreeNode) supportDropLocation.getPath().getLastPathComponent();
                DefaultTagTreeNode transferredNode = (DefaultTagTreeNode) support.getTransferable().getTransferData(TagNodeTransferable.DATA_FLAVOR);
                // Refuses a target that is the dragged node or lies under it, as well as trash and
                // query tags.
                return !isParent(transferredNode, (DefaultTagTreeNode) targetNode) && !targetNode.getTag().isTrash() && !targetNode.getTag().isQuery();
            } catch (UnsupportedFlavorException | IOException e) {
                return false;
            }
        }
        return false;
    }

    // Helper method to detect cycle.
    private boolean isParent(DefaultTagTreeNode transferredNode, DefaultTagTreeNode targetNode) {
        // Walks up from the target through its parents. Dragging A onto A/B/C visits C, then B,
        // then A, finds A and returns true.
        DefaultTagTreeNode node = targetNode;
        while (node != null) {
            if (node == transferredNode) {
                return true;
            }
            node = (DefaultTagTreeNode) node.getTagTreeNodeParent();
        }
        return false;
    }

    @Override
    public boolean importData(JComponent comp, Transferable t) {
        if (t.isDataFlavorSupported(TaggedDMSDocumentTransferable.DATA_FLAVOR)) {
            return importDMSDocumentData(comp, t);
        } else if (t.isDataFlavorSupported(TagNodeTransferable.DATA_FLAVOR)) {
            return handleReorder(comp, t);
        } else {
            return false;
        }
    }

    @Override
    public boolean importData(TransferSupport support) {
        // A paste has no drop location, so clearing it makes handleReorder refuse pasted tag
        // nodes.
        if (!support.isDrop()) {
            dropLocation = null;
        }
        if (!support.isDrop() && support.isDataFlavorSupported(TaggedDMSDocumentTransferable.DATA_FLAVOR)) {
            var tree = (TagTree) support.getComponent();

            try {
                TaggedDMSDocuments taggedDMSDocuments = (TaggedDMSDocuments) support.getTransferable().getTransferData(TaggedDMSDocumentTransferable.DATA_FLAVOR);
                // Returns false after handing the documents over, so no tag is recorded for a
                // paste.
                tree.onPastedDocuments(taggedDMSDocuments);
                return false;
            } catch (UnsupportedFlavorException | IOException e) {
                return false;
            }
        }
        // The inherited TransferHandler implementation delegates to importData(JComponent,
        // Transferable).
        return super.importData(support);
    }

    private boolean importDMSDocumentData(JComponent comp, Transferable t) {
        var tree = (JTree) comp;
        TreePath path = tree.getSelectionPath();

        if (path != null && path.getLastPathComponent() != null && t.isDataFlavorSupported(TaggedDMSDocumentTransferable.DATA_FLAVOR)) {
            try {
                TaggedDMSDocuments document = (TaggedDMSDocuments) t.getTransferData(TaggedDMSDocumentTransferable.DATA_FLAVOR);
                // Only records the target tag on the transferred object; nothing in this class
                // applies it.
                document.setTagToAdd(((DefaultTagTreeNode) path.getLastPathComponent()).getTag());
                return true;
            } catch (UnsupportedFlavorException | IOException e) {
                return false;
            }
        }
        return false;
    }

    private boolean handleReorder(JComponent comp, Transferable t) {
        TagTree tree = (TagTree) comp;
        if (dropLocation == null) {
            return false;
        }
        TreePath path = dropLocation.getPath();
        // The child index is -1 when the node is dropped onto a tag rather than between children.
        int idx = dropLocation.getChildIndex();

        try {
            DefaultTagTreeNode transferredNode = (DefaultTagTreeNode) t.getTransferData(TagNodeTransferable.DATA_FLAVOR);
            DefaultTagTreeNode oldParent = (DefaultTagTreeNode) transferredNode.getTagTreeNodeParent();
            DefaultTagTreeNode newParent = (DefaultTagTreeNode) path.getLastPathComponent();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

            // Within the same parent, removal shifts later siblings down. A node at index 1
            // dropped at insert index 4 must land at 3.
            if (oldParent == newParent) {
                int oldIndex = oldParent.getIndex(transferredNode);
                if (oldIndex < idx) {
                    idx--;
                }
            }
            model.removeNodeFromParent(transferredNode);
            // A drop onto a tag appends the node as its last child.
            if (idx == -1) {
                idx = newParent.getChildCount();
            }
            model.insertNodeInto(transferredNode, newParent, idx);
            // Expands the new parent so the moved node is visible, then notifies the tree of the
            // reorder.
            tree.expandPath(newParent.getTreePath());
            tree.onReordered();
            return true;
        } catch (UnsupportedFlavorException | IOException e) {
            return false;
        }
    }
}

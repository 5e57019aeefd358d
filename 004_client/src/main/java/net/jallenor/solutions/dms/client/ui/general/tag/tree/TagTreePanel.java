/*
 * A Spring-managed panel that hosts the tag tree and relays its events to listener lists, which
 * other components fill through the getters. Selection events carry the tag and its slash-joined
 * path; paste events carry the documents; change events cover expansion, in-place edits and
 * reorders. Each tag's expanded flag holds the expansion state. User expansion writes it, and
 * onNewViewModel replays it while the expanding flag stops those replays from writing back. After
 * changing model nodes, callers use the public onNode methods to refresh the model and move
 * selection or editing.
 */
package net.jallenor.solutions.dms.client.ui.general.tag.tree;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.Tag;
import net.jallenor.solutions.dms.client.model.TaggedDMSDocuments;
import net.jallenor.solutions.dms.client.service.ActionService;
import net.jallenor.solutions.dms.client.ui.general.document.list.DocumentsPastedListener;

import org.springframework.stereotype.Component;

@Component
@Slf4j
@RequiredArgsConstructor
public class TagTreePanel extends JPanel {
    @Getter
    private final List<TagTreeSelectionListener> selectionListeners = new ArrayList<>();
    @Getter
    private final List<DocumentsPastedListener> documentsPastedListeners = new ArrayList<>();
    /**
     * Hidden root (setRootVisible(false)), so its children appear as the top-level rows.
     */
    @Getter
    private final DefaultTagTreeNode rootNode = new DefaultTagTreeNode();
    @Getter
    private final List<TagTreeChangedListener> tagTreeChangedListeners = new ArrayList<>();
    @Getter
    private DefaultTagTreeNode selectedNode;
    private final ActionService actionService;
    private TagTree tree;
    /**
     * True only while onNewViewModel restores expansion. The expansion listener ignores events
     * during that time, so restoring neither rewrites tags nor notifies change listeners.
     */
    private boolean expanding = false;

    @PostConstruct
    public void createUI() {
        setLayout(new BorderLayout());

        tree = new TagTree();
        JScrollPane sp = new JScrollPane(tree);
        sp.setBorder(BorderFactory.createEmptyBorder());
        add(sp, BorderLayout.CENTER);

        tree.setModel(new DefaultTreeModel(rootNode));
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                if (!expanding && event != null && event.getPath() != null && event.getPath().getLastPathComponent() instanceof DefaultTagTreeNode node) {
                    onExpandNode(node, true);
                }
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event) {
                if (!expanding && event != null && event.getPath() != null && event.getPath().getLastPathComponent() instanceof DefaultTagTreeNode node) {
                    onExpandNode(node, false);
                }
            }
        });
        // A cleared selection has no lead path, which yields onSelectNode(null, "").
        tree.addTreeSelectionListener(e -> onSelectNode(e.getNewLeadSelectionPath() != null
                ? (DefaultTagTreeNode) e.getNewLeadSelectionPath().getLastPathComponent() : null,
                getTagPath(e.getNewLeadSelectionPath())));
        tree.setTransferHandler(new TagTreeTransferhandler());
        tree.setDragEnabled(true);

        tree.setPopupMenuProvider(this::onProvidePopup);

        tree.setEditable(true);
        tree.setCellEditor(new TagTreeCellEditor(tree, actionService));
        tree.setDocumentsPastedListener(this::onDocumentsPasted);
        tree.setTagTreeChangedListener(this::onTreeChanged);
        // Node-changed events, such as a committed rename from the cell editor, are reported as
        // tree changes.
        tree.getModel().addTreeModelListener(new TreeModelAdapter() {
            @Override
            public void treeNodesChanged(TreeModelEvent e) {
                onTreeChanged();
            }
        });

        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
    }

    /**
     * Levels at or above the first visible row contribute nothing. For root→A→B→C, the count-3
     * path gives "" + "B" = "B" and the count-4 path gives "B/C". Paths with count 2 or less give
     * "".
     */
    private String getTagPath(TreePath path) {
        if (path != null && path.getPathCount() > 2) {
            DefaultTagTreeNode node = (DefaultTagTreeNode) path.getLastPathComponent();
            String parentPath = getTagPath(path.getParentPath());
            return !parentPath.isEmpty() ? parentPath + "/" + node.getTag().getName() : node.getTag().getName();
        } else {
            return "";
        }
    }

    /**
     * Search containers offer "remove all" and search results offer "remove". Other tags offer
     * "add" unless they are a query, "rename" unless they are the root, and "delete" only for a
     * leaf that is not trash, root, inbox or query. Returns null if there is no node or no tag.
     */
    private JPopupMenu onProvidePopup(DefaultTagTreeNode tagNode) {
        if (tagNode != null) {
            Tag tag = tagNode.getTag();
            if (tag != null) {
                JPopupMenu popupMenu = new JPopupMenu();

                if (tagNode.getTag().isSearchResultsContainer()) {
                    popupMenu.add(new JMenuItem(actionService.getAction(Actions.searchRemoveAllResults)));
                } else if (tagNode.getTag().isSearchResult()) {
                    popupMenu.add(new JMenuItem(actionService.getAction(Actions.searchRemoveResult)));
                } else {
                    if (!tag.isQuery()) {
                        popupMenu.add(new JMenuItem(actionService.getAction(Actions.tagAdd)));
                    }

                    if (!tag.isRoot()) {
                        popupMenu.add(new JMenuItem(actionService.getAction(Actions.tagRename)));
                    }

                    if (!tag.isTrash() && !tag.isRoot() && !tag.isInbox() && !tag.isQuery() && tagNode.isLeaf()) {
                        popupMenu.add(new JMenuItem(actionService.getAction(Actions.tagDelete)));
                    }
                }

                return popupMenu;
            }
        }

        return null;
    }

    private void onSelectNode(final DefaultTagTreeNode selectedNode, final String tagPath) {
        // Identity check, so re-selecting the same node does not notify listeners again.
        if (this.selectedNode != selectedNode) {
            this.selectedNode = selectedNode;
            // Cleared so that later actions fall back to the new selection rather than a node from
            // an old menu.
            tree.clearPopupMenuActionNode();
            selectionListeners.forEach(l -> l.onTagTreeNodeSelected(selectedNode != null ? selectedNode.getTag() : null, tagPath));
        }
    }

    private void onExpandNode(DefaultTagTreeNode node, boolean expand) {
        node.getTag().setExpanded(expand);
        onTreeChanged();
    }

    public void onNewViewModel() {
        // suppress expansion callbacks while restoring the stored expansion state
        expanding = true;
        // Walks the tree from the root, expanding each node whose tag is marked expanded before
        // visiting its children.
        updateExpansion(rootNode);
        expanding = false;
    }

    public void onClearViewModel() {
        rootNode.removeAllChildren();
        // Refreshes the view so the emptied root shows no rows.
        fireNodeStructureChanged(rootNode);
    }

    private void updateExpansion(final DefaultTagTreeNode node) {
        if (node.getTag().isExpanded()) {
            tree.expandPath(node.getTreePath());
        }

        for (int i = 0; i < node.getChildCount(); i++) {
            updateExpansion(node.getTagTreeNodeChildAt(i));
        }
    }

    public void selectNode(DefaultTagTreeNode node) {
        tree.scrollPathToVisible(node.getTreePath());
        // This fires the selection listener, which updates selectedNode and notifies the
        // listeners.
        tree.setSelectionPath(node.getTreePath());
    }

    /**
     * Menu actions prefer the node the menu was opened on, then the current selection.
     */
    public DefaultTagTreeNode getPopupMenuActionNodeOrSelectedNode() {
        DefaultTagTreeNode popupMenuActionNode = getPopupMenuActionNode();
        return popupMenuActionNode != null ? popupMenuActionNode : getSelectedNode();
    }

    public DefaultTagTreeNode getPopupMenuActionNode() {
        return tree.getPopupMenuActionNode();
    }

    public void expandNode(DefaultTagTreeNode node) {
        tree.expandPath(node.getTreePath());
        // Sets the flag directly as well, so the tag is marked even when expandPath fires no
        // expansion event.
        node.getTag().setExpanded(true);
    }

    public void fireNodeStructureChanged(final DefaultTagTreeNode node) {
        ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(node);
    }

    public void onNodeAdded(DefaultTagTreeNode parentNode, DefaultTagTreeNode childNode) {
        expandNode(parentNode);
        fireNodeStructureChanged(parentNode);
        // Deferred so the structure change is applied before the editor opens on the new child's
        // row.
        SwingUtilities.invokeLater(() -> tree.startEditingAtPath(childNode.getTreePath()));
    }

    private void onDocumentsPasted(TaggedDMSDocuments taggedDMSDocuments) {
        documentsPastedListeners.forEach(l -> l.onPastedDocuments(taggedDMSDocuments));
    }

    public void onNodeRemoved(DefaultTagTreeNode tagNode) {
        // The parent is captured first, because removeFromParent detaches the node from it. The
        // parent is then selected and refreshed.
        DefaultTagTreeNode parent = tagNode.getTagTreeNodeParent();
        tagNode.removeFromParent();
        selectNode(parent);
        fireNodeStructureChanged(parent);
    }

    private void onTreeChanged() {
        tagTreeChangedListeners.forEach(TagTreeChangedListener::onTreeChanged);
    }

    public void startEditing(DefaultTagTreeNode node) {
        // Deferred to a later pass of the event dispatch thread, so the editor opens only after
        // pending tree updates have been processed.
        SwingUtilities.invokeLater(() -> tree.startEditingAtPath(node.getTreePath()));
    }
}

/*
 * Mirrors the client's stored tag tree as a Swing tag tree and keeps both in step.
 * initTreeWithUserData builds view nodes from the model, and storeProperties turns the whole view
 * back into a model and sends it to ClientService. storeProperties runs after every tree change
 * the panel reports and after each successful tag delete. A single searchResults node, shared with
 * the search handling, is appended below the root on each rebuild and holds one child per search
 * text. Add, delete, rename, reload and search result actions act on the popup menu node or,
 * failing that, the selected node.
 */
package net.jallenor.solutions.dms.client.controller;

import jakarta.annotation.PostConstruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.swing.JOptionPane;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.desktopclient.ui.UIUtils;
import net.jallenor.solutions.dms.client.client.api.model.TagTreeNode;
import net.jallenor.solutions.dms.client.exception.TagRemoveFromAllDocumentsFailedException;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.Client;
import net.jallenor.solutions.dms.client.model.ErrorCode;
import net.jallenor.solutions.dms.client.model.Tag;
import net.jallenor.solutions.dms.client.model.TagPermission;
import net.jallenor.solutions.dms.client.service.ClientService;
import net.jallenor.solutions.dms.client.service.DocumentService;
import net.jallenor.solutions.dms.client.service.SearchService;
import net.jallenor.solutions.dms.client.ui.general.tag.tree.DefaultTagTreeNode;
import net.jallenor.solutions.dms.client.ui.general.tag.tree.TagTreePanel;

import org.springframework.stereotype.Controller;

@Controller
@Slf4j
@RequiredArgsConstructor
public class TagController {

    private final TagTreePanel tagTreePanel;
    private final ClientService clientService;
    private final ActionService actionService;
    private final I18nService i18n;
    private final DocumentService documentService;
    private final ErrorController errorController;
    private final SettingsService<AppSettings> settingsService;
    private final List<DefaultTagTreeNode> modelTreeRoots = new ArrayList<>();
    /**
     * This one instance is reused on every rebuild; processModelRoot resets its tag, drops its
     * children and adds it again under the root.
     */
    private final DefaultTagTreeNode searchResults = new DefaultTagTreeNode();
    private final UIUtils uiUtils;
    private final SearchService searchService;

    @PostConstruct
    public void init() {
        configureActions();

        // Every change the panel reports sends the whole tree to the client service.
        tagTreePanel.getTagTreeChangedListeners().add(this::onTreeChanged);
    }

    private void configureActions() {
        actionService.getAction(Actions.tagAdd).setActionListener(e -> onAddTag(tagTreePanel.getPopupMenuActionNodeOrSelectedNode()));
        actionService.getAction(Actions.tagDelete).setActionListener(e -> onDeleteTag(tagTreePanel.getPopupMenuActionNodeOrSelectedNode()));
        actionService.getAction(Actions.tagRename).setActionListener(e -> onRenameTag(tagTreePanel.getPopupMenuActionNodeOrSelectedNode()));
        actionService.getAction(Actions.tagsReload).setActionListener(e -> onReloadTags());
        actionService.getAction(Actions.searchRemoveResult).setActionListener(e -> onRemoveSearchResult());
        actionService.getAction(Actions.searchRemoveAllResults).setActionListener(e -> onRemoveAllSearchResults());
    }

    /**
     * Must run after the client is loaded; with no client the view is cleared instead of built.
     */
    public void initTreeWithUserData() {
        final Client client = clientService.getClient();

        // Update tag tree and related components
        if (client != null) {

            log.info("Initializing tag tree for client: {}", client);

            // Initialize and add root node with hard-coded UUID. This is the common app root node which might contain or might not contain items
            tagTreePanel.getRootNode().removeAllChildren();

            tagTreePanel.getRootNode().setUserObject(Tag.builder()
                    .id("4ea489c1-ddb0-40f7-937e-b6466ca15ffd")
                    .name("Root")
                    // tags may be dropped and reordered on the top level
                    .permission(TagPermission.builder().allowAdd(true).build())
                    .build());

            clearModelTreeRoots();
            // Tag nodes are built first, so the search results node always ends up as the last
            // child of the root.
            processModelRoot(tagTreePanel.getRootNode(), client.getTagTree());

            tagTreePanel.fireNodeStructureChanged(tagTreePanel.getRootNode());

            tagTreePanel.onNewViewModel();

            // Selection comes only after the panel has taken the new structure and model.
            tagTreePanel.selectFirstNode();
        } else {
            // Clear the tag tree view
            tagTreePanel.onClearViewModel();
        }
    }

    /**
     * If the model root has null children, only the search results node is added.
     */
    private void processModelRoot(DefaultTagTreeNode parentNode, TagTreeNode tagTreeNode) {
        if (tagTreeNode.getChildren() != null) {
            for (TagTreeNode child : tagTreeNode.getChildren()) {
                createViewModel(parentNode, child);
            }
        }

        // add special "search results" node without children
        searchResults.setUserObject(Tag.builder()
                .id("8ff476fb-f66d-40e8-8bc6-c87303d6954e")
                .name(i18n.t("tagTree.search.results.title"))
                .build());

        // Any earlier search result nodes are dropped, so a reload removes them from the tree.
        searchResults.removeAllChildren();
        parentNode.add(searchResults);
    }

    /**
     * Builds depth-first and adds each node to its parent before building that node's children, so
     * the view keeps the model's order.
     */
    private void createViewModel(DefaultTagTreeNode parentNode, TagTreeNode tagTreeNode) {
        DefaultTagTreeNode currentNode = createViewNode(tagTreeNode);

        parentNode.add(currentNode);

        if (tagTreeNode.getChildren() != null) {
            for (TagTreeNode child : tagTreeNode.getChildren()) {
                createViewModel(currentNode, child);
            }
        }
    }

    private DefaultTagTreeNode createViewNode(TagTreeNode tagTreeNode) {
        DefaultTagTreeNode node = new DefaultTagTreeNode();

        node.setTag(Tag.fromTagTreeNode(tagTreeNode));

        return node;
    }

    private void clearModelTreeRoots() {
        for (DefaultTagTreeNode modelTreeRoot : modelTreeRoots) {
            tagTreePanel.getRootNode().remove(modelTreeRoot);
        }

        modelTreeRoots.clear();
    }

    /**
     * Reverses createViewModel: a null id stays null, while a non-null id must be a valid UUID
     * string or UUID.fromString throws. A node with no children keeps null children; for example a
     * root holding tags A and B plus the search container gives children [A, B].
     */
    private TagTreeNode extractModelFromViewModel(DefaultTagTreeNode node) {
        Tag sourceModel = node.getTag();
        TagTreeNode targetModel = new TagTreeNode();

        targetModel.setId(sourceModel.getId() != null ? UUID.fromString(sourceModel.getId()) : null);
        targetModel.setName(sourceModel.getName());
        targetModel.setExpanded(sourceModel.isExpanded());

        if (node.getChildCount() > 0) {
            targetModel.setChildren(new ArrayList<>());

            for (int i = 0; i < node.getChildCount(); i++) {
                DefaultTagTreeNode child = node.getTagTreeNodeChildAt(i);
                // Skipping the container also leaves out every search result under it.
                if (!child.getTag().isSearchResultsContainer()) {
                    // Exclude the search results container from the model
                    Objects.requireNonNull(targetModel.getChildren()).add(extractModelFromViewModel(child));
                }
            }
        }

        return targetModel;
    }

    /**
     * The new tag gets a random UUID, a localized default name and every permission, and is added
     * as the last child of parentNode.
     */
    private void onAddTag(DefaultTagTreeNode parentNode) {
        log.info("Add tag for {}", parentNode);

        Tag tag = Tag.builder()
                .id(UUID.randomUUID().toString())
                .name(i18n.t("tagTree.newNode"))
                .permission(TagPermission.builder()
                        .allowEditChildren(true)
                        .allowDelete(true)
                        .allowReorder(true)
                        .allowAdd(true)
                        .allowRename(true)
                        .build())
                .build();

        DefaultTagTreeNode newChild = new DefaultTagTreeNode(tag);

        parentNode.add(newChild);

        tagTreePanel.onNodeAdded(parentNode, newChild);
    }

    private void onDeleteTag(DefaultTagTreeNode tagNode) {
        // A null node, a null tag or a tag without delete permission does nothing.
        if (tagNode != null && tagNode.getTag() != null && tagNode.getTag().getPermission().isAllowDelete()) {
            if (!tagNode.getTag().isSearchResult()) {
                // Check if tag delete confirmation should be shown
                if (!Boolean.FALSE.equals(settingsService.getAppSettings().getApp().getConfirmDeleteTag())) {
                    // Any answer other than Yes, including closing the dialog, cancels the delete.
                    if (JOptionPane.showConfirmDialog(uiUtils.findMainFrame(tagTreePanel), i18n.t("confirm.delete.tag", tagNode.getTag().getName()), i18n.t("confirm.title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                        return;
                }
                // Asynchronous: on success the node leaves the view and the tree is saved; on
                // failure the error goes to ErrorController.
                documentService.deleteTag(tagNode)
                        .thenAccept(this::onTagRemovedFromAllDocuments)
                        .exceptionally(this::onTagRemoveFromAllDocumentsFailed);
            } else {
                // Search result nodes are removed locally, with no confirmation and no backend
                // delete.
                removeSearchResult(tagNode);
            }
        }
    }

    private void onRenameTag(DefaultTagTreeNode node) {
        if (node.getTag().getPermission().isAllowRename()) {
            tagTreePanel.startEditing(node);
        }
    }

    private void onTagRemovedFromAllDocuments(DefaultTagTreeNode tagNode) {
        tagTreePanel.onNodeRemoved(tagNode);

        storeProperties();
    }

    /**
     * The cause chain is searched because the failure may arrive wrapped; when the specific
     * exception is found, its tag name becomes the error parameter, otherwise the raw throwable is
     * reported without parameters. Returning null satisfies the Void result that exceptionally
     * requires.
     */
    private Void onTagRemoveFromAllDocumentsFailed(Throwable t) {
        errorController.findException(t, TagRemoveFromAllDocumentsFailedException.class)
                .ifPresentOrElse(
                        (tagRemoveFromAllDocumentsFailedException)
                                -> errorController.handleError(ErrorCode.tagRemoveFromAllDocumentsFailed, tagRemoveFromAllDocumentsFailedException, tagRemoveFromAllDocumentsFailedException.getTag().getName()),
                        () -> errorController.handleError(ErrorCode.tagRemoveFromAllDocumentsFailed, t));
        return null;
    }

    private void storeProperties() {
        // The model is always rebuilt from the root, so the whole tree is sent, not just the part
        // that changed.
        final TagTreeNode tagTreeNode = extractModelFromViewModel(tagTreePanel.getRootNode());
        clientService.updateClientTagTree(tagTreeNode);
    }

    private void onTreeChanged() {
        storeProperties();
    }

    private void onReloadTags() {
        // The tree is reloaded before the rebuild so that initTreeWithUserData reads the fresh tag
        // tree.
        clientService.reloadClientTagTree();
        initTreeWithUserData();
    }

    /**
     * Matching ignores case and surrounding spaces, so " Invoice " finds an existing "invoice"
     * node; a new node keeps the untrimmed text as its name.
     */
    public void getOrCreateSearchNode(String searchText) {
        final String tagText = searchText.trim().toLowerCase();
        DefaultTagTreeNode searchNode = null;
        for (int i = 0; i < searchResults.getChildCount(); i++) {
            final DefaultTagTreeNode child = searchResults.getTagTreeNodeChildAt(i);

            if (child.getTag().getName().trim().toLowerCase().equals(tagText)) {
                searchNode = child;
                break;
            }
        }

        if (searchNode == null) {
            // Search nodes get no id and only delete permission; their type marks them so that
            // delete and remove route them to removeSearchResult.
            searchNode = new DefaultTagTreeNode(Tag.builder()
                    .name(searchText)
                    .type(Tag.TagType.searchResult)
                    .permission(TagPermission.builder()
                            .allowDelete(true)
                            .build())
                    .build());

            searchResults.add(searchNode);
            tagTreePanel.fireNodeStructureChanged(searchResults);
            tagTreePanel.expandNode(searchResults);
        }

        // The matching or new node is selected in either case.
        tagTreePanel.selectNode(searchNode);
    }

    private void onRemoveSearchResult() {
        DefaultTagTreeNode selectedNode = tagTreePanel.getPopupMenuActionNodeOrSelectedNode();

        // Ignores anything that is not a search result node.
        if (selectedNode != null && selectedNode.getTag().isSearchResult()) {
            removeSearchResult(selectedNode);
        }
    }

    private void removeSearchResult(DefaultTagTreeNode tagNode) {
        searchResults.remove(tagNode);
        tagTreePanel.fireNodeStructureChanged(searchResults);
        tagTreePanel.expandNode(searchResults);
        // The tag name is the key that identifies the result in SearchService.
        searchService.removeResult(tagNode.getTag().getName());
        // Selection moves to the container so that it does not stay on the removed node.
        tagTreePanel.selectNode(searchResults);
    }

    private void onRemoveAllSearchResults() {
        // Clears every search node in the view and every result in SearchService, then selects the
        // empty container.
        searchResults.removeAllChildren();
        tagTreePanel.fireNodeStructureChanged(searchResults);
        searchService.removeAllResults();
        tagTreePanel.selectNode(searchResults);
    }
}

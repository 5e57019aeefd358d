/*
 * Binds the tag and search actions, builds the tag tree view from the client's stored tag tree,
 * and saves edits back as a list of change records. Edits reach storeProperties in two ways:
 * through the tree-changed listener registered in init, or after a tag has been detached from all
 * documents. storeProperties compares the client's stored tree with the current view and sends
 * changes only when they differ. The two subtree fields are reused on each rebuild. Search result
 * nodes live only under searchResults, outside the compared subtree, so they never reach the
 * server.
 */
package net.jallenor.solutions.dms.client.controller;

import jakarta.annotation.PostConstruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import net.jallenor.solutions.dms.client.client.api.model.TreeChange;
import net.jallenor.solutions.dms.client.exception.TagRemoveFromAllDocumentsFailedException;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.Client;
import net.jallenor.solutions.dms.client.model.ErrorCode;
import net.jallenor.solutions.dms.client.model.Tag;
import net.jallenor.solutions.dms.client.model.TreeDeltaNode;
import net.jallenor.solutions.dms.client.service.ClientService;
import net.jallenor.solutions.dms.client.service.DocumentService;
import net.jallenor.solutions.dms.client.service.SearchService;
import net.jallenor.solutions.dms.client.ui.general.tag.tree.DefaultTagTreeNode;
import net.jallenor.solutions.dms.client.ui.general.tag.tree.TagTreeChangedListener;
import net.jallenor.solutions.dms.client.ui.general.tag.tree.TagTreePanel;

import org.springframework.stereotype.Controller;

@Slf4j
@Controller
@RequiredArgsConstructor
public class TagController {
  private final TagTreePanel tagTreePanel;
  private final ClientService clientService;
  private final ActionService actionService;
  private final I18nService i18n;
  private final DocumentService documentService;
  private final ErrorController errorController;
  private final SettingsService<AppSettings> settingsService;
  /**
   * Root of the user's tag subtree; only this subtree is turned back into a model and compared in
   * calculateTreeChanges.
   */
  private final DefaultTagTreeNode clientTreeRoot = new DefaultTagTreeNode();
  /**
   * Sibling of clientTreeRoot under the panel root, with one child per distinct search text,
   * created in getOrCreateSearchNode.
   */
  private final DefaultTagTreeNode searchResults = new DefaultTagTreeNode();
  private final UIUtils uiUtils;
  private final SearchService searchService;


  /**
   * Runs once after injection. The listener makes every tree change reported by the panel call
   * storeProperties.
   */
  @PostConstruct
  public void init() {
    configureActions();

    tagTreePanel.getTagTreeChangedListeners().add((TagTreeChangedListener) this::onTreeChanged);
  }

  /**
   * Each tag action looks up its target node when it fires, not when it is bound, so it always
   * acts on the current popup or selected node.
   */
  private void configureActions() {
    actionService.getAction(Actions.tagAdd).setActionListener(e -> onAddTag(tagTreePanel.getPopupMenuActionNodeOrSelectedNode()));
    actionService.getAction(Actions.tagDelete).setActionListener(e -> onDeleteTag(tagTreePanel.getPopupMenuActionNodeOrSelectedNode()));
    actionService.getAction(Actions.tagRename).setActionListener(e -> onRenameTag(tagTreePanel.getPopupMenuActionNodeOrSelectedNode()));

    actionService.getAction(Actions.tagsReload).setActionListener(e -> onReloadTags());

    actionService.getAction(Actions.searchRemoveResult).setActionListener(e -> onRemoveSearchResult());
    actionService.getAction(Actions.searchRemoveAllResults).setActionListener(e -> onRemoveAllSearchResults());
  }

  /**
   * Without a client the panel only clears its view model. Both reused fields are emptied before
   * being filled, so a reload does not duplicate their children.
   */
  public void initTreeWithUserData() {
    Client client = clientService.getClient();

    if(client != null) {
      log.info("Initializing tag tree for client: {}", client);

      tagTreePanel.getRootNode().removeAllChildren();
      // The panel root and the search results node share this fixed id; neither is copied into the
      // model that calculateTreeChanges compares.
      tagTreePanel.getRootNode().setUserObject(Tag.builder()
                  .id("8ff476fb-f66d-40e8-8bc6-c87303d6954e")
                  .build()
      );
      clientTreeRoot.removeAllChildren();

      // The stored tree's root fills clientTreeRoot itself, and its children become new nested
      // nodes.
      createViewModel(clientTreeRoot, client.getTagTree());

      tagTreePanel.getRootNode().add(clientTreeRoot);

      searchResults.setUserObject(Tag.builder()
          .id("8ff476fb-f66d-40e8-8bc6-c87303d6954e")
          .name(i18n.t("tagTree.search.results.title"))
          .build());
      searchResults.removeAllChildren();

      tagTreePanel.getRootNode().add(searchResults);

      // The structure notice is sent only after both subtrees are attached, so the panel sees the
      // finished tree.
      tagTreePanel.fireNodeStructureChanged(tagTreePanel.getRootNode());
      tagTreePanel.onNewViewModel();

      tagTreePanel.selectNode(clientTreeRoot);
    } else {
      tagTreePanel.onClearViewModel();
    }
  }

  /**
   * Copies server nodes into view nodes recursively. A null expanded flag becomes true and a null
   * query flag becomes false, so expanded=null, query=null yields an expanded, non-query tag; a
   * null id stays null.
   */
  private DefaultTagTreeNode createViewModel(DefaultTagTreeNode node, TagTreeNode tagTreeNode) {
    node.setTag(Tag.builder()
            .id(tagTreeNode.getId() != null ? tagTreeNode.getId().toString() : null)
            .name(tagTreeNode.getName())
            .expanded(!Boolean.FALSE.equals(tagTreeNode.getExpanded()))
            .query(Boolean.TRUE.equals(tagTreeNode.getQuery()))
            .build()
    );

    if(tagTreeNode.getChildren() != null) {
      for (TagTreeNode child : tagTreeNode.getChildren()) {
        node.add(createViewModel(new DefaultTagTreeNode(), child));
      }
    }

    return node;
  }

  /**
   * Reverse of createViewModel for diffing. It copies id, name and expanded but not the query
   * flag, and leaves children null for a leaf; walkNodes counts a null list as zero children.
   */
  private TagTreeNode extractModelFromViewModel(DefaultTagTreeNode node) {
    Tag sourceModel = node.getTag();
    TagTreeNode targetModel = new TagTreeNode();

    // UUID.fromString throws IllegalArgumentException if a view tag id is not UUID text.
    targetModel.setId(sourceModel.getId() != null ? UUID.fromString(sourceModel.getId()) : null);
    targetModel.setName(sourceModel.getName());
    targetModel.setExpanded(sourceModel.isExpanded());

    if(node.getChildCount() > 0) {
      targetModel.setChildren(new ArrayList<>());
      for(int i=0;i<node.getChildCount();i++) {
        Objects.requireNonNull(targetModel.getChildren()).add(extractModelFromViewModel(node.getTagTreeNodeChildAt(i)));
      }
    }

    return targetModel;
  }

  /**
   * The random UUID is absent from the stored tree, so the next diff reports this node as NEW_NODE
   * under its parent. This method itself does not call storeProperties.
   */
  private void onAddTag(DefaultTagTreeNode parentNode) {
    log.info("Add tag for {}", parentNode);

    Tag tag = Tag.builder().id(UUID.randomUUID().toString()).name(i18n.t("tagTree.newNode")).build();
    DefaultTagTreeNode newChild = new DefaultTagTreeNode(tag);
    parentNode.add(newChild);

    tagTreePanel.onNodeAdded(parentNode, newChild);

  }

  /**
   * Special tags are never deleted. Search result nodes are only dropped from the view. Real tags
   * are first detached from all documents asynchronously, and the view node is removed and the
   * tree stored only after that succeeds.
   */
  private void onDeleteTag(DefaultTagTreeNode tagNode) {
    if(tagNode != null && tagNode.getTag() != null && !tagNode.getTag().isSpecialTag()) {
      if(!tagNode.getTag().isSearchResult()) {
        // The dialog is skipped only when the setting is exactly false, so a null setting still
        // asks. A result of 0 is YES_OPTION.
        if (Boolean.FALSE.equals(settingsService.getAppSettings().getApp().getConfirmDeleteTag())
            || JOptionPane.showConfirmDialog(uiUtils.findMainFrame(tagTreePanel), i18n.t("confirm.delete.tag", tagNode.getTag().getName()), i18n.t("confirm.title"), JOptionPane.YES_NO_OPTION) == 0
        ) {
          documentService.removeAllDocumentsFromTag(tagNode)
              .thenAccept(this::onTagRemovedFromAllDocuments)
              .exceptionally(this::onTagRemoveFromAllDocumentsFailed);
        }
      } else {
        removeSearchResult(tagNode);
      }
    }
  }

  private void onRenameTag(DefaultTagTreeNode node) {
    // Root tags cannot be renamed; other nodes go into inline editing.
    if(node != null && node.getTag() != null && !node.getTag().isRoot()) {
      tagTreePanel.startEditing(node);
    }
  }


  /**
   * Removing the node from the view before storeProperties makes the diff report its id, and any
   * descendants, as DELETE_NODE.
   */
  private void onTagRemovedFromAllDocuments(DefaultTagTreeNode tagNode) {
    tagTreePanel.onNodeRemoved(tagNode);

    storeProperties();
  }

  /**
   * Returns null because exceptionally needs a value of the future's Void type. When findException
   * finds a TagRemoveFromAllDocumentsFailedException, its tag name is passed into the error
   * message.
   */
  private Void onTagRemoveFromAllDocumentsFailed(Throwable t) {
    errorController.findException(t, TagRemoveFromAllDocumentsFailedException.class)
            .ifPresentOrElse(
                    tagRemoveFromAllDocumentsFailedException -> errorController.handleError(ErrorCode.tagRemoveFromAllDocumentsFailed, tagRemoveFromAllDocumentsFailedException, tagRemoveFromAllDocumentsFailedException.getTag().getName()),
                    () -> errorController.handleError(ErrorCode.tagRemoveFromAllDocumentsFailed, t)
            );

    return null;
  }

  /**
   * Makes no server call when the view matches the stored tree. Otherwise the tree returned by the
   * update is handed to clientService.updateTree, so later diffs start from it.
   */
  private void storeProperties() {
    List<TreeChange> changes = calculateTreeChanges();

    if(!changes.isEmpty()) {
      TagTreeNode tagTreeNode = clientService.updateClientTagTree(changes);
      clientService.updateTree(tagTreeNode);
    }
  }

  private void onTreeChanged() {
      storeProperties();
  }

  /**
   * Rebuilds from the reloaded client, so view edits not yet stored are lost.
   */
  private void onReloadTags() {
    clientService.reloadClientTagTree();
    initTreeWithUserData();
  }

  /**
   * Wraps both trees with parent links and an id index, walks the new tree for new, renamed, moved
   * and reordered nodes, then treats every old id missing from the new index as deleted. Example:
   * stored root{A,B}, view root{B,A,C} gives NEW_NODE for C but no REORDER, because the child
   * counts 2 and 3 differ.
   */
  private List<TreeChange> calculateTreeChanges() {
    TreeDeltaNode oldModel = new TreeDeltaNode();
    Map<String, TreeDeltaNode> oldModelMap = new HashMap<>();
    // Needs a loaded client; a null client throws NullPointerException here.
    wrapTree(clientService.getClient().getTagTree(), oldModel, oldModelMap);
    TreeDeltaNode newModel = new TreeDeltaNode();
    Map<String, TreeDeltaNode> newModelMap = new HashMap<>();
    wrapTree(extractModelFromViewModel(clientTreeRoot), newModel, newModelMap);

    List<TreeChange> changes = new ArrayList<>();

    walkNodes(newModel, oldModelMap, changes);

    for(String oldModelKey:oldModelMap.keySet()) {
      if(!newModelMap.containsKey(oldModelKey)) {
        //deleted node
        changes.add(new TreeChange().changeType(TreeChange.ChangeTypeEnum.DELETE_NODE).node(oldModelMap.get(oldModelKey).getTagTreeNode()));
      }
    }

    return changes;
  }

  private void walkNodes(TreeDeltaNode newNode, Map<String, TreeDeltaNode> oldModelMap, List<TreeChange> changes) {
    // An id not in the old index means a new node, and its parent is taken from the wrapped new
    // tree.
    if (!oldModelMap.containsKey(newNode.getId())) {
      //new node
      changes.add(new TreeChange()
              .node(newNode.getTagTreeNode())
              .changeType(TreeChange.ChangeTypeEnum.NEW_NODE)
              .parent(newNode.getParent().getTagTreeNode())
      );
    } else {
      TreeDeltaNode oldNode = oldModelMap.get(newNode.getId());

      // A change of name or of the expanded flag is reported as RENAME. In that branch a parent
      // change on the same node is not checked, so it is not reported as MOVED.
      if (Objects.equals(oldNode.getTagTreeNode().getName(), newNode.getTagTreeNode().getName())
              && Objects.equals(oldNode.getTagTreeNode().getExpanded(), newNode.getTagTreeNode().getExpanded())
      ) {
        // The root has no parent and is never reported as moved. Parents are compared by id, not
        // by identity.
        if (newNode.getParent() != null && !newNode.getParent().getId().equals(oldNode.getParent().getId())) {
          //detect moved to other parent.
          changes.add(new TreeChange()
                  .node(newNode.getTagTreeNode())
                  .changeType(TreeChange.ChangeTypeEnum.MOVED)
                  .parent(newNode.getParent().getTagTreeNode())
                  .parentMovePosition(getPositionInParent(newNode))
          );
        }
      } else {
        //detect renamed
        changes.add(new TreeChange()
                .node(newNode.getTagTreeNode())
                .changeType(TreeChange.ChangeTypeEnum.RENAME)
        );
      }

      boolean orderChanged = false;
      int oldChildSize = oldNode.getTagTreeNode().getChildren() != null ? oldNode.getTagTreeNode().getChildren().size() : 0;
      int newChildSize = newNode.getTagTreeNode().getChildren() != null ? newNode.getTagTreeNode().getChildren().size() : 0;

      List<String> orderedChildIds = new ArrayList<>();

      //handle reorder of siblings.
      if (oldChildSize == newChildSize) {
        for (int i = 0; i < newChildSize; i++) {
          String newChildId = Objects.requireNonNull(newNode.getTagTreeNode().getChildren().get(i).getId()).toString();
          orderedChildIds.add(newChildId);
          if (!oldNode.getChildren().get(i).getId().equals(newChildId)) {
            //detect moved
            orderChanged = true;
          }
        }
      }

      if (orderChanged) {
        changes.add(new TreeChange()
                .node(newNode.getTagTreeNode())
                .changeType(TreeChange.ChangeTypeEnum.REORDER)
                .parentPositions(orderedChildIds)
        );
      }
    }

    // Recursion reaches every descendant, including the children of new nodes, which are reported
    // as new too.
    newNode.getChildren().forEach(child -> walkNodes(child, oldModelMap, changes));
  }

  /**
   * indexOf finds the node because wrapTree stored the same object that sits in the parent's
   * children list. The assert only runs when assertions are enabled.
   */
  private static int getPositionInParent(TreeDeltaNode newNode) {
      assert newNode.getParent().getTagTreeNode().getChildren() != null;
      return newNode.getParent().getTagTreeNode().getChildren().indexOf(newNode.getTagTreeNode());
  }

  /**
   * Builds the parent-linked mirror and indexes each node by its id text. A null id throws
   * NullPointerException, and a repeated id overwrites the earlier map entry.
   */
  private void wrapTree(TagTreeNode node, TreeDeltaNode treeDeltaNode, Map<String, TreeDeltaNode> map) {
    treeDeltaNode.setTagTreeNode(node);
    map.put(Objects.requireNonNull(node.getId()).toString(), treeDeltaNode);

    if(node.getChildren() != null) {
      for(TagTreeNode child:node.getChildren()) {
        TreeDeltaNode childDeltaNode = new TreeDeltaNode();
        childDeltaNode.setParent(treeDeltaNode);
        treeDeltaNode.getChildren().add(childDeltaNode);
        wrapTree(child, childDeltaNode, map);
      }
    }
  }




  /**
   * Matching ignores case and surrounding whitespace, so " Invoice " selects an existing "invoice"
   * node. A new node keeps the original text as its name, has no id, and is marked as a search
   * result.
   */
  public void getOrCreateSearchNode(String searchText) {
    String tagText = searchText.trim().toLowerCase();

    DefaultTagTreeNode searchNode = null;
    for(int i=0;i<searchResults.getChildCount();i++) {
      DefaultTagTreeNode child = searchResults.getTagTreeNodeChildAt(i);
      if(child.getTag().getName().trim().toLowerCase().equals(tagText)) {
        searchNode = child;
        break;
      }
    }

    if(searchNode == null) {
      searchNode = new DefaultTagTreeNode(Tag.builder().name(searchText).type(Tag.TagType.searchResult).build());
      searchResults.add(searchNode);

      tagTreePanel.fireNodeStructureChanged(searchResults);
      tagTreePanel.expandNode(searchResults);
    }

    tagTreePanel.selectNode(searchNode);
  }

  /**
   * Acts only when the selected node is a search result.
   */
  private void onRemoveSearchResult() {
    DefaultTagTreeNode selectedNode = tagTreePanel.getSelectedNode();
    if(selectedNode != null && selectedNode.getTag().isSearchResult()) {
      removeSearchResult(selectedNode);
    }
  }

  /**
   * Tells the search service which result to drop by tag name, then selects searchResults so the
   * selection does not stay on the removed node.
   */
  private void removeSearchResult(DefaultTagTreeNode tagNode) {
    searchResults.remove(tagNode);
    tagTreePanel.fireNodeStructureChanged(searchResults);
    tagTreePanel.expandNode(searchResults);

    searchService.removeResult(tagNode.getTag().getName());

    tagTreePanel.selectNode(searchResults);
  }

  /**
   * Clears the view and the search service, then selects the emptied searchResults node.
   */
  private void onRemoveAllSearchResults() {
    searchResults.removeAllChildren();
    tagTreePanel.fireNodeStructureChanged(searchResults);

    searchService.removeAllResults();

    tagTreePanel.selectNode(searchResults);
  }

}

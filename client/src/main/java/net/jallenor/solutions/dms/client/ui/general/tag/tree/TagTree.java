/*
 * A JTree that asks a pluggable provider for a context menu and remembers which node the menu was
 * opened on. It hands pastes and reorders to one listener each. It blocks editing of tags whose
 * permission forbids renaming, and it shows each tag's info text as an HTML tooltip.
 */
package net.jallenor.solutions.dms.client.ui.general.tag.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

import lombok.Getter;
import lombok.Setter;

import net.jallenor.solutions.dms.client.model.TaggedDMSDocuments;
import net.jallenor.solutions.dms.client.ui.general.document.list.DocumentsPastedListener;

public class TagTree extends JTree {

  /**
   * Set on every popup trigger and null when the click hits no row. It stays set until the next
   * trigger or clearPopupMenuActionNode, so menu actions can find the node they were opened for.
   */
  @Getter
  private DefaultTagTreeNode popupMenuActionNode;
  @Setter
  private PopupMenuProvider popupMenuProvider;
  @Setter
  private DocumentsPastedListener documentsPastedListener;
  @Setter
  private TagTreeChangedListener tagTreeChangedListener;

  public interface PopupMenuProvider {
    JPopupMenu getPopupMenuFor(DefaultTagTreeNode node);
  }

  public TagTree() {
    super();
    // The popup trigger is checked on both press and release because platforms differ in which of
    // the two events reports it.
    addMouseListener(new MouseAdapter() {

      @Override
      public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
          onPopupTriggered(e);
        }
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
          onPopupTriggered(e);
        }
      }
    });
    // A JTree must be registered with the ToolTipManager for the getToolTipText override below to
    // be consulted at all.
    ToolTipManager.sharedInstance().registerComponent(this);
  }

  private void onPopupTriggered(MouseEvent e) {
    TreePath path = getPathForLocation(e.getX(), e.getY());
    // The node is reset first, so a click on empty space leaves it null, and the provider is still
    // asked with null.
    popupMenuActionNode = null;
    if (path != null) {
      popupMenuActionNode = (DefaultTagTreeNode) path.getLastPathComponent();
    }
    JPopupMenu popupMenu = popupMenuProvider != null ? popupMenuProvider.getPopupMenuFor(popupMenuActionNode) : null;
    if (popupMenu != null) {
      popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  public void clearPopupMenuActionNode() {
    popupMenuActionNode = null;
  }

  public void onPastedDocuments(TaggedDMSDocuments taggedDMSDocuments) {
    if (documentsPastedListener != null) {
      documentsPastedListener.onPastedDocuments(taggedDMSDocuments);
    }
  }

  public void onReordered() {
    if (tagTreeChangedListener != null) {
      tagTreeChangedListener.onTreeChanged();
    }
  }

  @Override
  public boolean isPathEditable(TreePath path) {
    // A path stays editable only if the base rule allows it and it is not a tag node whose tag
    // lacks rename permission. Nodes with a null tag fall back to the base rule.
    return super.isPathEditable(path) && !(path.getLastPathComponent() instanceof DefaultTagTreeNode tn
        && tn.getTag() != null && !tn.getTag().getPermission().isAllowRename());
  }

  @Override
  public String getToolTipText(MouseEvent e) {
    TreePath path = getPathForLocation(e.getX(), e.getY());
    if (path == null) {
      return null;
    }
    DefaultTagTreeNode node = (DefaultTagTreeNode) path.getLastPathComponent();
    // The regex matches a literal backslash followed by n, the two characters and not a newline.
    // Each such pair becomes an HTML line break.
    return node != null ? "<html>" + node.getTag().toInfoString().replaceAll("\\\\n", "<br>") : null;
  }

}

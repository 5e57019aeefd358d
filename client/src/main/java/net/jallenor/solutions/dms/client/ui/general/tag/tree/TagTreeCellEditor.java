/*
 * In-place editor for tag tree nodes built on the tree's own renderer. A mouse can start an edit
 * only with a double-click on a node whose tag permission allows renaming.
 */
package net.jallenor.solutions.dms.client.ui.general.tag.tree;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import net.jallenor.solutions.desktopclient.service.ActionService;

public class TagTreeCellEditor extends DefaultTreeCellEditor {

  public TagTreeCellEditor(TagTree tree, ActionService actionService) {
    // The cast requires the tree's renderer to be a DefaultTreeCellRenderer.
    super(tree, (DefaultTreeCellRenderer) tree.getCellRenderer());
    JTextField textField = (JTextField) ((DefaultCellEditor) realEditor).getComponent();
    textField.addKeyListener(new KeyAdapter() {

      @Override
      public void keyPressed(KeyEvent e) {
        // Every key pressed in the edit field is also passed to actionService.consumeGlobalKeys.
        actionService.consumeGlobalKeys(e);
      }
    });
  }

  @Override
  public boolean isCellEditable(EventObject event) {
    // Mouse events that are not a double-click on a node holding a tag return false, so single
    // clicks never start editing. Events that are not mouse events follow the default rules.
    if (event instanceof MouseEvent me) {
      if (me.getSource() instanceof JTree eventTree && me.getClickCount() == 2) {
        TreePath tp = eventTree.getPathForLocation(me.getX(), me.getY());
        if (tp != null && tp.getLastPathComponent() instanceof DefaultTagTreeNode tn && tn.getTag() != null) {
          return tn.getTag().getPermission().isAllowRename();
        }
      }
      return false;
    } else {
      return super.isCellEditable(event);
    }
  }
}

package net.jallenor.solutions.dms.client.ui.general.tag.tree;

import java.awt.datatransfer.DataFlavor;

import net.jallenor.solutions.dms.client.ui.general.SingleFlavorTransferable;

/**
 * Carries a tag tree node dragged to another place in the tree.
 */
public class TagNodeTransferable extends SingleFlavorTransferable {

    public static final DataFlavor DATA_FLAVOR = new DataFlavor(
            DataFlavor.javaJVMLocalObjectMimeType + ";class=" + DefaultTagTreeNode.class.getName(), "Tag");

    public TagNodeTransferable(DefaultTagTreeNode node) {
        super(DATA_FLAVOR, node);
    }
}

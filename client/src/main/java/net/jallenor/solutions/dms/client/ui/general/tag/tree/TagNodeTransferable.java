package net.jallenor.solutions.dms.client.ui.general.tag.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import lombok.RequiredArgsConstructor;

/**
 * Carries a tag tree node dragged to another place in the tree.
 */
@RequiredArgsConstructor
public class TagNodeTransferable implements Transferable {

    public static final DataFlavor DATA_FLAVOR = new DataFlavor(
            DataFlavor.javaJVMLocalObjectMimeType + ";class=" + DefaultTagTreeNode.class.getName(), "Tag");

    private final DefaultTagTreeNode node;

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{DATA_FLAVOR};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DATA_FLAVOR.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return node;
    }
}

package net.jallenor.solutions.dms.client.ui.general.document.list;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.dms.client.model.TaggedDMSDocuments;

/**
 * Carries documents dragged or cut from the document table within the application.
 */
@RequiredArgsConstructor
public class TaggedDMSDocumentTransferable implements Transferable {

    public static final DataFlavor DATA_FLAVOR = new DataFlavor(
            DataFlavor.javaJVMLocalObjectMimeType + ";class=" + TaggedDMSDocuments.class.getName(), "Documents");

    private final TaggedDMSDocuments taggedDMSDocuments;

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
        return taggedDMSDocuments;
    }
}

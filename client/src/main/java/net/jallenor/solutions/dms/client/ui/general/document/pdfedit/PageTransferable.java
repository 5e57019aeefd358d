package net.jallenor.solutions.dms.client.ui.general.document.pdfedit;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import lombok.RequiredArgsConstructor;

/**
 * Carries the index of a page dragged within the page list.
 */
@RequiredArgsConstructor
public class PageTransferable implements Transferable {

    public static final DataFlavor DATA_FLAVOR = new DataFlavor(Integer.class, "Page index");

    private final int pageIndex;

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
        return pageIndex;
    }
}

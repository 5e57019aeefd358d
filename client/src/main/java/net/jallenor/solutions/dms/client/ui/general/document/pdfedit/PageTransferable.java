package net.jallenor.solutions.dms.client.ui.general.document.pdfedit;

import java.awt.datatransfer.DataFlavor;

import net.jallenor.solutions.dms.client.ui.general.SingleFlavorTransferable;

/**
 * Carries the index of a page dragged within the page list.
 */
public class PageTransferable extends SingleFlavorTransferable {

    public static final DataFlavor DATA_FLAVOR = new DataFlavor(Integer.class, "Page index");

    public PageTransferable(int pageIndex) {
        super(DATA_FLAVOR, pageIndex);
    }
}

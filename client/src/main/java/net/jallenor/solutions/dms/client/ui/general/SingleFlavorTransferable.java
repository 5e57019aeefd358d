/*
 * Implements Transferable for exactly one flavor and one object. It reports that flavor alone,
 * accepts only a flavor equal to it and returns the stored object as is.
 */
package net.jallenor.solutions.dms.client.ui.general;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import lombok.RequiredArgsConstructor;

/**
 * Carries one object of one data flavor, dragged, cut or copied within the application.
 */
@RequiredArgsConstructor
public class SingleFlavorTransferable implements Transferable {

    private final DataFlavor dataFlavor;
    private final Object data;

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // A new array on each call, so a caller cannot change the stored flavor through it.
        return new DataFlavor[]{dataFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return dataFlavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Any other flavor throws UnsupportedFlavorException instead of returning null.
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return data;
    }
}

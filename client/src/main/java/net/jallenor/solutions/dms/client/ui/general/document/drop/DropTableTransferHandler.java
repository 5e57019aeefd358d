/*
 * Accepts drops of Java file lists and hands the dropped files to every registered
 * DocumentDropListener. canImport admits any transfer offering javaFileListFlavor. importData
 * scans the offered flavors for the first file-list type and otherwise falls back to
 * TransferHandler's default import.
 */
package net.jallenor.solutions.dms.client.ui.general.document.drop;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@RequiredArgsConstructor
public class DropTableTransferHandler extends TransferHandler {

    /**
     * Stored by reference, so listeners added to the caller's list after construction are notified
     * too.
     */
    final List<DocumentDropListener> dropListeners;

    @Override
    public boolean importData(JComponent comp, Transferable transferable) {
        log.info("DropTableTransferHandler can import files");
        DataFlavor[] flavors = transferable.getTransferDataFlavors();
        for (DataFlavor flavor : flavors) {
            try {
                if (flavor.isFlavorJavaFileListType()) {
                    // Unchecked cast, because the file-list flavor delivers a List of File
                    // objects.
                    List<File> files = (List<File>) transferable.getTransferData(flavor);
                    dropListeners.forEach(listener -> listener.onDrop(files));
                    // Wir verarbeiten immer nur das erste passende Flavor und bleiben bei diesem Import
                    return true;
                }
            } catch (UnsupportedFlavorException | IOException e) {
                // A flavor that fails to load is only logged, and the loop goes on with the next
                // flavor.
                log.warn(e.getMessage(), e);
            }
        }
        return super.importData(comp, transferable);
    }

    @Override
    public boolean canImport(TransferSupport support) {
        if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            return true;
        }

        return super.canImport(support);
    }

}

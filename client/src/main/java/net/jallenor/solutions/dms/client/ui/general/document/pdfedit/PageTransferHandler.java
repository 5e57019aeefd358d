/*
 * Lets pages of the thumbnail list be reordered by dragging within it. The transferable carries
 * the dragged index. canImport records the drop index and whether the drop falls between cells,
 * and importData then uses that state to report the move, so it relies on Swing calling canImport
 * first.
 */
package net.jallenor.solutions.dms.client.ui.general.document.pdfedit;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

public class PageTransferHandler extends TransferHandler {

    private int targetIndex;
    private boolean insert;

    private final PageMoveListener pageMoveListener;

    public PageTransferHandler(PageMoveListener pageMoveListener) {
        this.pageMoveListener = pageMoveListener;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        if (c instanceof JList<?> list) {
            // Only the first selected index travels, so one page is moved at a time; non-list
            // components start no drag.
            return new PageTransferable(list.getSelectedIndex());
        }
        return null;
    }

    @Override
    public int getSourceActions(JComponent c) {
        // Move is the only allowed action, never copy.
        return MOVE;
    }

    @Override
    public boolean canImport(TransferSupport support) {
        if (!support.isDataFlavorSupported(PageTransferable.DATA_FLAVOR)) {
            return false;
        }
        JList.DropLocation dl = (JList.DropLocation) support.getDropLocation();
        targetIndex = dl.getIndex();
        insert = dl.isInsert();
        // Also stores the drop position as a side effect for the following importData.
        return targetIndex >= -1;
    }

    @Override
    public boolean importData(JComponent comp, Transferable data) {
        if (data == null || !data.isDataFlavorSupported(PageTransferable.DATA_FLAVOR)) {
            return false;
        }
        try {
            int sourceIndex = (int) data.getTransferData(PageTransferable.DATA_FLAVOR);
            // inserted below its old place, the page lands before the page at the insert index
            pageMoveListener.onMovePage(sourceIndex, insert && targetIndex > sourceIndex ? targetIndex - 1 : targetIndex);
            return true;
        } catch (UnsupportedFlavorException | IOException ex) {
            // A failed read of the dragged index rejects the drop without notifying anyone.
            return false;
        }
    }

    public interface PageMoveListener {
        void onMovePage(int sourceIndex, int targetIndex);
    }

}

/*
 * Drags selected documents out of one document table and drops them into another. On drag start it
 * bundles the selected rows' documents into a TaggedDMSDocuments, tells the listener and wraps the
 * bundle; a drop unpacks it and hands it to the target table. exportDone afterwards passes the
 * bundle and action to the listener when a tag to add is set.
 */
package net.jallenor.solutions.dms.client.ui.general.document.list;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.dms.client.model.DmsDocument;
import net.jallenor.solutions.dms.client.model.TaggedDMSDocuments;

@RequiredArgsConstructor
public class DocumentTableTransferHandler extends TransferHandler {
    private final DocumentTableDragDropListener dragDropListener;

    @Override
    protected Transferable createTransferable(JComponent c) {
        if (c instanceof DocumentTable table) {
            DocumentTableModel model = (DocumentTableModel) table.getModel();

            List<DmsDocument>  documentsTransfer = Arrays.stream(table.getSelectedModelRowIndices())
                    .mapToObj(i -> model.getDocuments().get(i))
                    .toList();

            // Only the first selected document is checked; a non-null result type marks search
            // results, and returning null cancels the drag. With no selection, getFirst throws
            // instead.
            if(documentsTransfer.getFirst().getResultType() != null) {
                return null; // Drag&Drop not supported on SearchResults
            }

            TaggedDMSDocuments taggedDMSDocuments = TaggedDMSDocuments.builder().documents(documentsTransfer).build();
            // The listener is told before the transferable is returned, so before any drop takes
            // place.
            dragDropListener.onDragDropStart(taggedDMSDocuments);
            return new TaggedDMSDocumentTransferable(taggedDMSDocuments);
        }
        return null;
    }

    @Override
    public boolean importData(TransferSupport support) {
        if (support.isDataFlavorSupported(TaggedDMSDocumentTransferable.DATA_FLAVOR)) {
            DocumentTable table = (DocumentTable) support.getComponent();
            try {
                TaggedDMSDocuments taggedDMSDocuments = (TaggedDMSDocuments) support.getTransferable()
                        .getTransferData(TaggedDMSDocumentTransferable.DATA_FLAVOR);
                // The target table takes the bundle; returning true reports the import as done.
                table.onPastedDocuments(taggedDMSDocuments);
                return true;
            } catch (UnsupportedFlavorException | IOException e) {
                return false;
            }
        }
        return super.importData(support);
    }

    @Override
    public int getSourceActions(JComponent c) {
        return TransferHandler.COPY_OR_MOVE;
    }

    @Override
    protected void exportDone(JComponent source, Transferable data, int action) {
        if (data != null && data.isDataFlavorSupported(TaggedDMSDocumentTransferable.DATA_FLAVOR)) {
            try {
                TaggedDMSDocuments taggedDMSDocuments = (TaggedDMSDocuments) data.getTransferData(TaggedDMSDocumentTransferable.DATA_FLAVOR);
                // With a tag to add, the listener finishes the operation using the drop action
                // (copy or move); otherwise a copy only clears the bundle's tag to remove.
                if (taggedDMSDocuments.getTagToAdd() != null) {
                    dragDropListener.onDragDropEnd(taggedDMSDocuments, action);
                } else if (action == TransferHandler.COPY) {
                    taggedDMSDocuments.setTagToRemove(null);
                }
            } catch (UnsupportedFlavorException | IOException e) {
                // Rethrown unchecked because exportDone cannot declare checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }
}

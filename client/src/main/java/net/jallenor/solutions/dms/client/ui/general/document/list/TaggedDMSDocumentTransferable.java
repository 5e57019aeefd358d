/*
 * Wraps a TaggedDMSDocuments object as a transferable of one JVM-local flavor.
 */
package net.jallenor.solutions.dms.client.ui.general.document.list;

import java.awt.datatransfer.DataFlavor;

import net.jallenor.solutions.dms.client.model.TaggedDMSDocuments;
import net.jallenor.solutions.dms.client.ui.general.SingleFlavorTransferable;

/**
 * Carries documents dragged or cut from the document table within the application.
 */
public class TaggedDMSDocumentTransferable extends SingleFlavorTransferable {

    /**
     * The JVM-local MIME type passes the object reference only within this JVM, so other
     * applications cannot receive it; the class parameter ties the flavor to TaggedDMSDocuments.
     */
    public static final DataFlavor DATA_FLAVOR = new DataFlavor(
            DataFlavor.javaJVMLocalObjectMimeType + ";class=" + TaggedDMSDocuments.class.getName(), "Documents");

    public TaggedDMSDocumentTransferable(TaggedDMSDocuments taggedDMSDocuments) {
        super(DATA_FLAVOR, taggedDMSDocuments);
    }
}

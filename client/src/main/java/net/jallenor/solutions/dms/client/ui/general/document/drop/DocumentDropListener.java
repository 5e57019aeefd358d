/*
 * Callback that receives each list of files taken from a drop.
 */
package net.jallenor.solutions.dms.client.ui.general.document.drop;

import java.io.File;
import java.util.List;

public interface DocumentDropListener {
    void onDrop(List<File> files);
}

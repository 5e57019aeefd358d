/*
 * A file dropped for upload, with its description, detected type and drop status. Rows are keyed
 * by the File, so the same file dropped again gives the same row id.
 */
package net.jallenor.solutions.dms.client.ui.general.document.drop;

import java.io.File;

import lombok.Builder;
import lombok.Data;

import net.jallenor.solutions.desktopclient.model.TableRowIdProvider;
import net.jallenor.solutions.dms.supportedfiles.model.FileType;

/**
 * A dropped file waiting for its upload.
 */
@Data
@Builder
public class DropTableRow implements TableRowIdProvider {

    private File file;
    private String description;
    private FileType type;
    private DropStatus status;

    @Override
    public Object getRowId() {
        return this.file;
    }

}

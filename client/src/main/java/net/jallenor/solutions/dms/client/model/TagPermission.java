package net.jallenor.solutions.dms.client.model;

import lombok.Builder;
import lombok.Data;

/**
 * What the user may do with a tag and the documents in it.
 */
@Data
@Builder
public class TagPermission {

    private boolean allowEditChildren;
    private boolean allowDelete;
    private boolean allowReorder;
    private boolean allowAdd;
    private boolean allowRename;
}

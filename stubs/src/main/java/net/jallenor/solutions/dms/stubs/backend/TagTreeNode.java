// Stand-in for the DMS backend: a node of a client's tag tree (JSON as the client's TagTreeNode). type is "inbox",
// "trash" or "tag".
package net.jallenor.solutions.dms.stubs.backend;

import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TagTreeNode {

    public static final String INBOX = "inbox";
    public static final String TRASH = "trash";
    public static final String TAG = "tag";

    private UUID id;
    private String name;
    private Boolean expanded;
    private String type;
    private List<TagTreeNode> children;
}

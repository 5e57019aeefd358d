package net.jallenor.solutions.dms.client.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Data;

import net.jallenor.solutions.desktopclient.model.TableRowIdProvider;

/**
 * A user of the auth server as the admin dialog edits it; roles are the permission role names.
 */
@Data
@Builder
public class DmsUser implements TableRowIdProvider {

    private String username;
    private String fullName;
    private String password;
    @Builder.Default
    private List<String> roles = new ArrayList<>();
    private boolean newUser;

    @Override
    public Object getRowId() {
        return username;
    }
}

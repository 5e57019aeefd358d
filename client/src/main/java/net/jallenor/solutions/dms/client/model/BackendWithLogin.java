package net.jallenor.solutions.dms.client.model;

import lombok.Builder;
import lombok.Data;

/**
 * A backend with the credentials the user logged in with, used to switch back to it.
 */
@Data
@Builder
public class BackendWithLogin {

    private Backend backend;
    private String username;
    private String password;
}

package net.jallenor.solutions.dms.client.admin.api.model;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

/**
 * A user of the auth server's admin API; the password is only sent when it is changed.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class User {

    private String username;
    private String fullName;
    private List<String> roles;
    private String password;
}

/*
 * Request body for creating a user: username, password, full name and the role names to grant.
 */
package net.jallenor.solutions.dms.client.admin.api.model;

import java.util.List;

import lombok.Data;

/**
 * Body of POST {admin endpoint}/users.
 */
@Data
public class CreateUserRequest {

    private String username;
    private String password;
    private String fullName;
    private List<String> roles;
}

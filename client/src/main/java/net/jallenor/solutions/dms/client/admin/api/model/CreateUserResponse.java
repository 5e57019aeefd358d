package net.jallenor.solutions.dms.client.admin.api.model;

/**
 * Response of POST {admin endpoint}/users; the client reads nothing from it.
 */
public class CreateUserResponse {
}

/*
 * Changes a user's password by posting the old and the new password to the auth server's
 * change-password endpoint for that user.
 */
package net.jallenor.solutions.dms.client.service;

import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
@RequiredArgsConstructor
public class UserService {

    private final RestTemplate authServerUserRestTemplate;

    public void changePassword(String user, String oldPassword, String newPassword) {
        Map<String, String> request = new HashMap<>();
        request.put("old_password", oldPassword);
        request.put("new_password", newPassword);
        // The response body is ignored; with the default RestTemplate error handler, a 4xx or 5xx
        // reply is thrown as an exception.
        this.authServerUserRestTemplate.postForEntity("/" + user + "/change-password", request, Void.class);
    }
}

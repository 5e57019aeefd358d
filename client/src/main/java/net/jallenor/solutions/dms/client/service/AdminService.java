/*
 * Calls the auth server's user admin endpoints through a preconfigured RestTemplate and maps
 * between the server's user models and the client's DmsUser. The two load methods are marked
 * @Async and report any failure through the returned future instead of throwing. Create and update
 * run on the caller's thread and let exceptions propagate.
 */
package net.jallenor.solutions.dms.client.service;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.admin.api.model.CreateUserRequest;
import net.jallenor.solutions.dms.client.admin.api.model.CreateUserResponse;
import net.jallenor.solutions.dms.client.admin.api.model.User;
import net.jallenor.solutions.dms.client.model.DmsUser;

import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
@Slf4j
@RequiredArgsConstructor
public class AdminService {

    private final RestTemplate authServerAdminRestTemplate;
    private final DocumentStoreService documentStoreService;

    @Async
    public CompletableFuture<List<DmsUser>> loadUsers() {
        try {
            // A null response body becomes an empty array, so the result is an empty list rather
            // than a NullPointerException.
            User[] users = Optional.ofNullable(authServerAdminRestTemplate.getForObject("/users", User[].class)).orElse(new User[]{});
            // Only username and full name are copied here; roles stay unset, unlike in loadUser.
            return CompletableFuture.completedFuture(Arrays.stream(users)
                    .map(user -> DmsUser.builder().username(user.getUsername()).fullName(user.getFullName()).build())
                    .toList());
        } catch (Exception e) {
            // Exceptions are wrapped in a failed future, so callers see them through join or
            // exceptionally rather than as a throw.
            return CompletableFuture.failedFuture(e);
        }
    }

    @Async
    public CompletableFuture<DmsUser> loadUser(String username) {
        try {
            User user = authServerAdminRestTemplate.getForObject("/users/" + username, User.class);
            // A null body completes the future with null instead of failing, so callers must check
            // for null.
            return CompletableFuture.completedFuture(
                    user != null ? DmsUser.builder().username(user.getUsername()).fullName(user.getFullName()).roles(user.getRoles()).build() : null);
        } catch (Exception e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    public void createUser(DmsUser dmsUser) {
        CreateUserRequest request = new CreateUserRequest();

        request.setUsername(dmsUser.getUsername());
        request.setPassword(dmsUser.getPassword());
        request.setFullName(dmsUser.getFullName());
        request.setRoles(dmsUser.getRoles());

        authServerAdminRestTemplate.postForObject("/users", request, CreateUserResponse.class);
    }

    public void updateUser(String username, DmsUser dmsUser) {
        User user = new User();
        user.setUsername(dmsUser.getUsername());
        user.setFullName(dmsUser.getFullName());
        // A null or whitespace-only password leaves the field unset in the PATCH body: "  " trims
        // to "" and is skipped, while " secret " is sent as "secret".
        String password = dmsUser.getPassword() != null ? dmsUser.getPassword().trim() : "";
        if (!password.isEmpty()) {
            user.setPassword(password);
        }
        user.setRoles(dmsUser.getRoles());

        // The path names the user being changed, while the body's username comes from dmsUser, so
        // the two can differ.
        authServerAdminRestTemplate.patchForObject("/users/" + username, user, Void.class);
    }
}

// Stand-in for the sign-in server: the users it accepts, loaded from its settings and changed through its endpoints.
package net.jallenor.solutions.dms.stubs.auth;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.jallenor.solutions.dms.stubs.StubConfig;

import org.springframework.stereotype.Component;

@Component
public class UserStore {

    private final Map<String, StubUser> users = new ConcurrentHashMap<>();

    public UserStore(StubConfig config) {
        config.getUsers().forEach(u -> users.put(u.getUsername(),
                new StubUser(u.getUsername(), u.getPassword(), u.getFullName(), u.getEmail(), new ArrayList<>(u.getRoles()))));
    }

    public Optional<StubUser> find(String username) {
        return Optional.ofNullable(username).map(users::get);
    }

    public Optional<StubUser> authenticate(String username, String password) {
        return find(username).filter(u -> u.getPassword() != null && u.getPassword().equals(password));
    }

    public List<StubUser> all() {
        return users.values().stream().sorted(Comparator.comparing(StubUser::getUsername)).toList();
    }

    /** @return false if the name is taken */
    public boolean add(StubUser user) {
        return users.putIfAbsent(user.getUsername(), user) == null;
    }

    /** @return false if the new name is taken by another user */
    public synchronized boolean rename(StubUser user, String newName) {
        if (newName.equals(user.getUsername())) {
            return true;
        }
        if (users.putIfAbsent(newName, user) != null) {
            return false;
        }
        users.remove(user.getUsername());
        user.setUsername(newName);
        return true;
    }
}

// Stand-in for the sign-in server: a user it knows (from the settings, or added through the admin endpoint).
package net.jallenor.solutions.dms.stubs.auth;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class StubUser {

    private String username;
    private String password;
    private String fullName;
    private String email;
    private List<String> roles = new ArrayList<>();
}

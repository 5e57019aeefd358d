// Stand-in for the DMS backend (document store) and the sign-in server: their settings (application.yml, prefix "stub").
package net.jallenor.solutions.dms.stubs;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import net.jallenor.solutions.dms.stubs.auth.StubUser;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "stub")
public class StubConfig {

    private String name;
    private long maxUploadSize;
    private String realm;
    private String authServerUrl;
    private String tokenKey;
    private int accessTokenSeconds;
    private int refreshTokenSeconds;
    private List<StubUser> users = new ArrayList<>();

    /** The admin endpoint lies beside the realm, as in Keycloak: {@code .../auth/admin/realms/<realm>}. */
    public String getAdminEndpoint() {
        return authServerUrl.replace("/realms/", "/admin/realms/");
    }
}

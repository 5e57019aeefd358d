/*
 * Holds only the auth server URL from a backend's info.
 */
package net.jallenor.solutions.dms.security.model;

import lombok.Data;

@Data
public class SimplifiedBackendInfo {

    private String authServerUrl;
}

/*
 * Holds the backend URL, client and login credentials that UploadService reads from the
 * preferences to log in.
 */
package net.jallenor.solutions.dms.filedrop.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DmsConfiguration {
	private String backendUrl;
	private String client;
	private String username;
	private String password;
}

/*
 * Spring-managed holder of one backend URL string, which stays null until set.
 */
package net.jallenor.solutions.dms.filedrop.service;

import lombok.Data;

import org.springframework.stereotype.Service;

@Service
@Data
public class BackendProvider {

	private String backendUrl;
}

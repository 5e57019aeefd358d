/*
 * Logs the build version and Git commit id once Spring has created the bean, reading both from the
 * injected GitProperties.
 */
package net.jallenor.solutions.dms.cli.service;

import jakarta.annotation.PostConstruct;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.info.GitProperties;
import org.springframework.stereotype.Service;

/**
 * Service to print the application version.
 *
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class VersionService {
	public static final String BUILD_VERSION = "build.version";

	private final GitProperties gitProperties;

	@PostConstruct
	public void init() {
		// The version is looked up by the build.version key, while the commit id comes from the
		// dedicated accessor.
		log.info("Version {} [{}]", gitProperties.get(BUILD_VERSION), gitProperties.getCommitId());
	}
}

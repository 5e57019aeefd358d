/*
 * Gives the backend connection layer a client id, read from the document store configuration, and
 * a client version, read from the version service. It also holds a backend URL that is set at
 * runtime and read back through a Supplier.
 */
package net.jallenor.solutions.dms.filedrop.service;

import java.util.function.Supplier;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.jallenor.solutions.dms.filedrop.config.DocumentStoreConfig;
import net.jallenor.solutions.dms.security.service.BackendConnectionConfigProvider;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class BackendConnectionConfigProviderImpl implements BackendConnectionConfigProvider {

	private final VersionService versionService;
	private final DocumentStoreConfig docStoreConfig;

	/**
	 * The supplier instance is created once and kept for the bean's lifetime, so anything holding
	 * it sees a URL set later through setBackendUrl; get returns null until one is set.
	 */
	@Getter
	private final BackendUrlSupplier backendUrlSupplier = new BackendUrlSupplier();

	public void setBackendUrl(String backendUrl) {
		backendUrlSupplier.setBackendUrl(backendUrl);
	}

	@Override
	public String getClientId() {
		return docStoreConfig.getClientId();
	}

	@Override
	public String getClientVersion() {
		return versionService.getVersion();
	}

	private static class BackendUrlSupplier implements Supplier<String> {

		@Setter
		private String backendUrl;

		@Override
		public String get() {
			return backendUrl;
		}
	}
}

/*
 * Expands URI templates after prefixing them with a root URI taken from a supplier on each
 * expansion, so the root can change between requests, then delegates to a default builder factory.
 */
package net.jallenor.solutions.dms.security.service;

import java.net.URI;
import java.util.Map;
import java.util.function.Supplier;

import org.springframework.web.util.DefaultUriBuilderFactory;
import org.springframework.web.util.UriTemplateHandler;

public class RootUriSupplierUriTemplateHandler implements UriTemplateHandler {
    private final UriTemplateHandler handler = new DefaultUriBuilderFactory();
    private final Supplier<String> rootUriSupplier;

    public RootUriSupplierUriTemplateHandler(Supplier<String> rootUriSupplier) {
        this.rootUriSupplier = rootUriSupplier;
    }

    @Override
    public URI expand(String uriTemplate, Map<String, ?> uriVariables) {
        return handler.expand(apply(uriTemplate), uriVariables);
    }

    @Override
    public URI expand(String uriTemplate, Object... uriVariables) {
        return handler.expand(apply(uriTemplate), uriVariables);
    }

    private String apply(String uriTemplate) {
        return rootUriSupplier.get() + uriTemplate;
    }
}

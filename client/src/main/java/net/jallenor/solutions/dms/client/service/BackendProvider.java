/*
 * Holds the currently selected backend as mutable shared state; getUrl returns null until one is
 * set.
 */
package net.jallenor.solutions.dms.client.service;

import lombok.Data;

import net.jallenor.solutions.dms.client.model.Backend;

import org.springframework.stereotype.Service;

@Service
@Data
public class BackendProvider {

    private Backend currentBackend;

    public String getUrl() {
        return currentBackend != null ? currentBackend.getUrl() : null;
    }
}

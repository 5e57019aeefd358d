/*
 * Holds the user's currently selected client and keeps each client's id, title and tag tree in
 * step with the document store. loadClientDataForUser fills the user's clients from the store, and
 * determineClient then picks the active client from the saved preference or the sole client. The
 * tag-tree methods read the selected client's id, so a client must be selected before they are
 * called.
 */
package net.jallenor.solutions.dms.client.service;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.dms.client.client.api.model.TagTreeNode;
import net.jallenor.solutions.dms.client.client.api.model.TreeChange;
import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.model.ClientProperties;
import net.jallenor.solutions.dms.security.model.Client;
import net.jallenor.solutions.dms.security.model.User;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class ClientService {

    private static final String PREF_KEY = "client";

    private final AppPreferences appPreferences;
    private final DocumentStoreService documentStoreService;

    @Getter
    private Client client;

    public void loadClientDataForUser(User user) {
        Arrays.stream(documentStoreService.loadClientData()).forEach(client -> {
            // Throws if the store returns a client the user cannot find by auth name, or one with
            // a null id.
            Client userClient = user.findClient(client.getAuthName()).orElseThrow();
            userClient.setId(Objects.requireNonNull(client.getId()).toString());
            userClient.setTitle(client.getName());
            userClient.getData().put(ClientProperties.tagTree.name(), client.getTagTree());
        });
    }

    public void determineClient(User user) {
        String clientName = appPreferences.get(PREF_KEY);
        if (clientName != null) {
            user.findClient(clientName).ifPresent(c -> this.client = c);
        }
        // Falls back only when no preference matched and the user has exactly one client.
        if (this.client == null && user.getClients().size() == 1) {
            this.client = user.getClients().getFirst();
        }
    }

    public void selectClient(Client client) {
        if (client != null) {
            // A later determineClient call restores this saved name, and a null client clears it.
            appPreferences.put(PREF_KEY, client.getName());
        } else {
            appPreferences.remove(PREF_KEY);
        }
        this.client = client;
    }

    public TagTreeNode updateClientTagTree(List<TreeChange> treeChanges) {
        // Returns the store's tree without keeping it, so call updateTree to refresh the client's
        // copy.
        return documentStoreService.updateClientTagTree(client.getId(), treeChanges);
    }

    public Client reloadClientTagTree() {
        TagTreeNode tagTreeNode = documentStoreService.loadClientTagTree(client.getId());
        updateTree(tagTreeNode);
        return client;
    }

    public void updateTree(TagTreeNode tagTreeNode) {
        this.client.putProperty(ClientProperties.tagTree, tagTreeNode);
    }
}

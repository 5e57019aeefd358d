/*
 * Holds the current client as state on this Spring bean: loadClientDataForUser builds it from the
 * store's client data, the tag-tree methods change its tree, and clearClient drops it.
 */
package net.jallenor.solutions.dms.client.service;

import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.dms.client.client.api.model.TagTreeNode;
import net.jallenor.solutions.dms.client.client.api.model.TreeChange;
import net.jallenor.solutions.dms.client.model.Client;
import net.jallenor.solutions.dms.security.model.User;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class ClientService {

    private final DocumentStoreService documentStoreService;
    @Getter
    private Client client;

    public void loadClientDataForUser(User user) {
        var clientDto = documentStoreService.loadClientData();
        this.client = Client.builder()
                .title(clientDto.getName())
                .tagTree(clientDto.getTagTree())
                .build();
    }

    /**
     * Returns the store's resulting tree without keeping it; pass it to updateTree to bring the
     * held client up to date.
     */
    public TagTreeNode updateClientTagTree(List<TreeChange> treeChanges) {
        return this.documentStoreService.updateClientTagTree(treeChanges);
    }

    public void reloadClientTagTree() {
        var reloadedTree = this.documentStoreService.loadClientTagTree();
        this.updateTree(reloadedTree);
    }

    /**
     * Writes into the held client, so calling it before loadClientDataForUser or after clearClient
     * throws NullPointerException.
     */
    public void updateTree(TagTreeNode updatedTree) {
        this.client.setTagTree(updatedTree);
    }

    public void clearClient() {
        client = null;
    }
}

/*
 * Keeps an in-memory Client built from the document store's client data and forwards tag tree
 * changes to the store. loadClientDataForUser must run first, because updateTree and
 * reloadClientTagTree write into the cached client. They throw a NullPointerException while it is
 * null, including after clearClient.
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

    /**
     * The user argument is not read; only the name and tag tree of the loaded data are copied.
     */
    public void loadClientDataForUser(User user) {
        net.jallenor.solutions.dms.client.client.api.model.Client clientData = documentStoreService.loadClientData();
        client = Client.builder()
                .title(clientData.getName())
                .tagTree(clientData.getTagTree())
                .build();
    }

    /**
     * Returns the tree the store produces but leaves the cached client unchanged; pass the result
     * to updateTree to keep the two in step.
     */
    public TagTreeNode updateClientTagTree(List<TreeChange> treeChanges) {
        return documentStoreService.updateClientTagTree(treeChanges);
    }

    /**
     * Also leaves the cached client's tree unchanged.
     */
    public void updateClientTagTree(TagTreeNode tagTreeNode) {
        documentStoreService.updateClientTagTree(tagTreeNode);
    }

    public void reloadClientTagTree(){
        TagTreeNode tagTreeNode = documentStoreService.loadClientTagTree();
        updateTree(tagTreeNode);
    }

    public void updateTree(TagTreeNode tagTreeNode){
        client.setTagTree(tagTreeNode);
    }

    public void clearClient() {
        client = null;
    }
}

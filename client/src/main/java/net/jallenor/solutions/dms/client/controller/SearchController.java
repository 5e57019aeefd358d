/*
 * Connects the search action to the tag tree: each non-blank search text becomes a selected search
 * result node through TagController.
 */
package net.jallenor.solutions.dms.client.controller;

import jakarta.annotation.PostConstruct;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.dms.client.model.Actions;

import org.springframework.stereotype.Controller;

@Controller
@RequiredArgsConstructor
@Slf4j

public class SearchController {

    private final ActionService actionService;

    private final TagController tagController;

    @PostConstruct
    void init(){
        configureActions();
    }

    private void configureActions() {
        // The action command carries the search text.
        actionService.getAction(Actions.search).setActionListener(e -> onSearch(e.getActionCommand()));
    }
    private void onSearch(String searchText) {
        // Whitespace-only text is ignored; otherwise the untrimmed text is passed on.
        if (!searchText.trim().isEmpty()) {
            tagController.getOrCreateSearchNode(searchText);
        }
    }
}

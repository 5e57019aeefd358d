/*
 * Declares a contract that hands an analyzed document's words to a caller-supplied consumer.
 */
package net.jallenor.solutions.dms.client.controller;

import java.util.List;
import java.util.function.Consumer;

import net.jallenor.solutions.dms.client.model.DocumentWord;

public interface AnalyzedDocumentLoader {
    /**
     * Returns nothing, so the word list reaches the caller only through the consumer.
     */
    void loadAnalyzedDocumentContent(Consumer<List<DocumentWord>> loadAnalyzedDocumentContent);
}

/*
 * Builds a PDF filename from a document's id and its description, falling back to the name when
 * the description is null.
 */
package net.jallenor.solutions.dms.client.service;

import net.jallenor.solutions.dms.client.model.DmsDocument;

import org.springframework.stereotype.Service;

@Service
public class DocumentFilenameService {

    public String getFilenameForDescription(DmsDocument document) {
        String text = document.getDescription() != null ? document.getDescription() : document.getName();
        // Replace each whitespace character and slash with an underscore
        text = text.replaceAll("[\\s/\\\\]", "_");
        // The check ignores case, so "Scan.PDF" gains no second extension; for example id 7 with
        // description "Tax return" gives "7_Tax_return.pdf".
        if (!text.toLowerCase().endsWith(".pdf")) {
            text += ".pdf";
        }
        return document.getId() + "_" + text;
    }
}

/*
 * Response to a document creation; holds the id of the new document.
 */
package net.jallenor.solutions.dms.client.document.api.model;

import lombok.Data;

@Data
public class DocumentCreateResponse {

    private Long id;
}

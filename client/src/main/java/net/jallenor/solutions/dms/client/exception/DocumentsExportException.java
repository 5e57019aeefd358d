/*
 * Signals an export in which some documents failed and lists them; Lombok's constructor sets no
 * message or cause.
 */
package net.jallenor.solutions.dms.client.exception;

import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.dms.client.model.DmsDocument;

@RequiredArgsConstructor
public class DocumentsExportException extends RuntimeException {

  @Getter private final List<DmsDocument> failedDocuments;
}

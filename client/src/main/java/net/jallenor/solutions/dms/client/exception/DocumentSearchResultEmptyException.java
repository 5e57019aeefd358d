/*
 * Signals a search that found nothing; Lombok's constructor sets only the text, with no message or
 * cause.
 */
package net.jallenor.solutions.dms.client.exception;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class DocumentSearchResultEmptyException extends RuntimeException {

  @Getter private final String text;
}

/*
 * Looks up text for message keys through Spring's MessageSource, always in German, and returns the
 * key itself when no text exists.
 */
package net.jallenor.solutions.dms.filedrop.service;

import java.util.Locale;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class I18nService {
	private final MessageSource messageSource;
	@Getter
	private final Locale locale = Locale.GERMAN;

	/**
	 * Args fill the message's placeholders, so t("x", 5) formats key "x" with 5.
	 */
	public String t(String message, Object... args) {
		try {
			return messageSource.getMessage(message, args, locale);
		} catch (NoSuchMessageException e) {
			// fall back to the message key
			return message;
		}
	}
}

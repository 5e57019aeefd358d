package net.jallenor.solutions.desktopclient.service;

import java.util.Locale;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.StaticMessageSource;

/**
 * Service for i18n translations. The locale is fixed to GERMAN.
 */
@RequiredArgsConstructor
public class I18nService {
    private final MessageSource messageSource;

    @Getter
    private final Locale locale = Locale.GERMAN;

    /**
     * Translate a message key to the correct locale
     *
     * @param message the key to translate
     * @param args the args to insert in a template key
     * @return the translated message for the key
     */
    public String t(String message, Object... args) {
        try {
            return messageSource.getMessage(message, args, locale);
        } catch (NoSuchMessageException e) {
            return resolveStaticMessage(message, args);
        }
    }

    private String resolveStaticMessage(String message, Object... args) {
        if (message == null)
            return null;
        StaticMessageSource ms = new StaticMessageSource();
        ms.addMessage(message, locale, message);
        return ms.getMessage(message, args, locale);
    }
}

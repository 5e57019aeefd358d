/*
 * Translates message keys for the locale of the wrapped DesktopLocaleProvider, falling back to the
 * key itself as the text.
 */
package net.jallenor.solutions.desktopclient.service;

import java.util.Locale;

import lombok.RequiredArgsConstructor;

import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.StaticMessageSource;

@RequiredArgsConstructor
public class I18nService implements DesktopLocaleProvider {

    private final MessageSource messageSource;
    private final DesktopLocaleProvider desktopLocaleProvider;

    public String t(String message, Object... args) {
        try {
            return messageSource.getMessage(message, args, getLocale());
        } catch (NoSuchMessageException e) {
            // With no entry, the key becomes its own message pattern, so t("Saved {0} files", 3)
            // returns "Saved 3 files"; a null key returns null.
            return resolveStaticMessage(message, args);
        }
    }

    private String resolveStaticMessage(String message, Object... args) {
        if(message == null) {
            return null;
        }
        // A fresh source per call holds only this one pattern, so nothing is cached between
        // lookups.
        StaticMessageSource ms = new StaticMessageSource();
        ms.addMessage(message, getLocale(), message);
        return ms.getMessage(message, args, getLocale());
    }

    @Override
    public Locale getLocale() {
        return desktopLocaleProvider.getLocale();
    }
}

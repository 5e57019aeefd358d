package net.jallenor.solutions.dms.client.model;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * An i18n key with its parameters, translated when rendered.
 */
@Getter
@Builder
public class LocalizedText {

    private String text;
    private List<Object> params;
}

package net.jallenor.solutions.desktopclient.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * <p>This class serves as the foundation for a hierarchical settings system,
 * with nested static classes representing different settings categories.</p>
 *
 * <p>The settings are serialized to JSON using Jackson's ObjectMapper.</p>
 */
@Data
@SuperBuilder
@NoArgsConstructor
@AllArgsConstructor
public class BasicAppSettings {

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class General {
        private Boolean confirmClose;
        private String theme;
        private Boolean showAlternateTableColor;
    }

    @Builder.Default
    private General general = new General();

}

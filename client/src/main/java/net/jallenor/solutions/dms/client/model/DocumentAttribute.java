package net.jallenor.solutions.dms.client.model;

import lombok.Builder;
import lombok.Data;

import net.jallenor.solutions.desktopclient.model.TableRowIdProvider;

@Builder
@Data
public class DocumentAttribute implements TableRowIdProvider {

    private final String key;
    private Object value;
    private Class<?> clazz;

    /**
     * Falls back to {@link String} when no type has been set.
     */
    public Class<?> getClazz() {
        return this.clazz != null ? this.clazz : String.class;
    }

    @Override
    public Object getRowId() {
        return key;
    }

}

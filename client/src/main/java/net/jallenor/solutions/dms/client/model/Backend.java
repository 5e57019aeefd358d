/*
 * A backend's display name and URL. Table rows are keyed by URL, so two backends with one URL
 * share a row id, while lists show the name through toString.
 */
package net.jallenor.solutions.dms.client.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import net.jallenor.solutions.desktopclient.model.TableRowIdProvider;

/**
 * A document store backend the client can log in to.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Backend implements TableRowIdProvider {

    private String name;
    private String url;

    @Override
    public Object getRowId() {
        return url;
    }

    @Override
    public String toString() {
        return name;
    }
}

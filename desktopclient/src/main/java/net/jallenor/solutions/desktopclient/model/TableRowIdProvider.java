/*
 * Exposes an identifier object for a table row.
 */
package net.jallenor.solutions.desktopclient.model;

public interface TableRowIdProvider {

	Object getRowId();
}

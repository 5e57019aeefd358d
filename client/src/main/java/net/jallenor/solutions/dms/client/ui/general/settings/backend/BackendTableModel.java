/*
 * Shows a list of Backend entries as a two-column table of name and URL. setBackends replaces all
 * rows at once.
 */
package net.jallenor.solutions.dms.client.ui.general.settings.backend;

import java.util.List;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.general.xtable.AbstractXTableModel;
import net.jallenor.solutions.desktopclient.ui.general.xtable.TableColumnModel;
import net.jallenor.solutions.dms.client.model.Backend;

public class BackendTableModel extends AbstractXTableModel<Backend> {

  public BackendTableModel(I18nService i18n) {
    super(i18n);
  }

  @Override
  public String getTableId() {
    return "backendTable";
  }

  @Override
  public TableColumnModel getDefaultTableColumnModel() {
    // Both columns start at width 100, one width for each of the two columns.
    return TableColumnModel.builder().columnWidths(new int[] { 100, 100 }).build();
  }

  @Override
  public List<String> getColumnTitles() {
    return List.of("settings.backend.name", "settings.backend.url");
  }

  @Override
  public int getColumnCount() {
    return 2;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // Column 0 gives the name and column 1 the URL. Any other index returns null instead of
    // throwing.
    return switch (columnIndex) {
      case 0 -> rows.get(rowIndex).getName();
      case 1 -> rows.get(rowIndex).getUrl();
      default -> null;
    };
  }

  public void setBackends(List<Backend> backends) {
    // Clearing first makes each call replace the rows, so entries from earlier calls do not pile
    // up.
    rows.clear();
    rows.addAll(backends);
  }
}

/*
 * Table cell renderer that translates LocalizedText values through I18nService, using their
 * parameters as format arguments. Any other value renders as the default renderer would show it.
 */
package net.jallenor.solutions.dms.client.ui.general;

import javax.swing.table.DefaultTableCellRenderer;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.dms.client.model.LocalizedText;

public class LocalizedStringTableCellRenderer extends DefaultTableCellRenderer {

  private final I18nService i18n;

  public LocalizedStringTableCellRenderer(I18nService i18n) {
    this.i18n = i18n;
  }

  @Override
  protected void setValue(Object value) {
    if (value instanceof LocalizedText localizedText) {
      super.setValue(
          i18n.t(localizedText.getText(),
              localizedText.getParams() != null ? localizedText.getParams().toArray() : new Object[]{}));
    } else {
      super.setValue(value);
    }
  }
}

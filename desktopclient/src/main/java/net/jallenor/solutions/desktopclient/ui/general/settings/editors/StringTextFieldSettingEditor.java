/*
 * Text field editor that passes the whole current text to the consumer after every edit, including
 * an empty string when cleared.
 */
package net.jallenor.solutions.desktopclient.ui.general.settings.editors;

import java.util.function.Consumer;

public class StringTextFieldSettingEditor extends AbstractTextFieldSettingEditor<String> {

  public StringTextFieldSettingEditor(int columns, Consumer<String> valueConsumer) {
    super(columns, valueConsumer);
  }

  @Override
  protected void onDocumentChanged() {
    valueConsumer.accept(textField.getText());
  }
}

/*
 * Text field editor that forwards its text only when it parses as an int.
 */
package net.jallenor.solutions.desktopclient.ui.general.settings.editors;

import java.util.function.Consumer;

public class IntTextFieldSettingEditor extends AbstractTextFieldSettingEditor<Integer> {

  public IntTextFieldSettingEditor(int columns, Consumer<Integer> valueConsumer) {
    super(columns, valueConsumer);
  }

  @Override
  protected void onDocumentChanged() {
    String text = textField.getText();
    try {
      // For example "42" yields 42, while "", "4.2" or a number beyond int range throws and is
      // dropped.
      Integer value = Integer.parseInt(text);
      valueConsumer.accept(value);
    } catch (NumberFormatException e) {
      // non-numeric input is not passed on
    }
  }
}

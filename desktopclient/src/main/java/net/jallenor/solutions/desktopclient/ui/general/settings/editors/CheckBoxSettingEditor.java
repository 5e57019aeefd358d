/*
 * Check box editor that reports its selection to the consumer whenever the user toggles it.
 */
package net.jallenor.solutions.desktopclient.ui.general.settings.editors;

import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class CheckBoxSettingEditor extends JCheckBox implements SettingEditor {

  public CheckBoxSettingEditor(String text, Consumer<Boolean> valueConsumer) {
    super(text);
    this.addActionListener(event -> valueConsumer.accept(this.isSelected()));
  }

  @Override
  public void setValue(Object value) {
    // Non-Boolean values, including null, leave the box unchanged; setSelected fires no action
    // event, so loading a value does not call the consumer.
    if (value instanceof Boolean selected) {
      this.setSelected(selected);
    }
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  @Override
  public JComponent getEditorComponent() {
    return this;
  }
}

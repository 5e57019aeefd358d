/*
 * Combo box editor over DropDownValue items that reports the selected item's value string and
 * selects the item matching a loaded value.
 */
package net.jallenor.solutions.desktopclient.ui.general.settings.editors;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class DropDownSettingEditor extends JComboBox<DropDownValue> implements SettingEditor {

  private boolean isAdjusting = false;
  private final Consumer<String> valueConsumer;

  public DropDownSettingEditor(List<DropDownValue> values, Consumer<String> valueConsumer) {
    super(values.toArray(new DropDownValue[0]));
    this.valueConsumer = valueConsumer;
    this.addActionListener((event) -> {
      if (!isAdjusting)
        onSelectionChanged();
    });
  }

  private void onSelectionChanged() {
    DropDownValue item = (DropDownValue) getSelectedItem();
    // Null is passed on when nothing is selected.
    valueConsumer.accept(item != null ? item.getValue() : null);
  }

  @Override
  public void setValue(Object value) {
    try {
      this.isAdjusting = true;
      // Items are matched by equals on their value, and an unknown value leaves the current
      // selection as it is. The flag is reset in finally so that later user picks are still
      // reported.
      for (int i = 0; i < getItemCount(); ++i) {
        if (getItemAt(i).getValue().equals(value)) {
          setSelectedIndex(i);
          break;
        }
      }
    } finally {
      this.isAdjusting = false;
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

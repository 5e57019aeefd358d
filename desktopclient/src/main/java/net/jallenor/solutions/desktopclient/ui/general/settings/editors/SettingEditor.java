/*
 * Common editor contract: accept a loaded value and expose outer and focusable components.
 */
package net.jallenor.solutions.desktopclient.ui.general.settings.editors;

import javax.swing.JComponent;

public interface SettingEditor {

  void setValue(Object value);

  JComponent getComponent();

  JComponent getEditorComponent();
}

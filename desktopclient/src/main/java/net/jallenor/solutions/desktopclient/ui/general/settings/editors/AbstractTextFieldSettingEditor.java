/*
 * Lays out a text field, a small gap and a suffix label in one transparent row, and sends every
 * document edit to the subclass hook that turns the text into a value for the consumer. Updates
 * made through setValue are kept from reaching that hook.
 */
package net.jallenor.solutions.desktopclient.ui.general.settings.editors;

import java.awt.FlowLayout;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class AbstractTextFieldSettingEditor<T> extends JPanel implements SettingEditor {

  protected final Consumer<T> valueConsumer;
  protected JTextField textField;
  private final JLabel postFixLabel;
  /**
   * True only while setValue replaces the text; the document listener checks it so a loaded value
   * is not passed back to the consumer as if the user had typed it.
   */
  private boolean isAdjusting = false;

  public AbstractTextFieldSettingEditor(int columns, Consumer<T> valueConsumer) {
    super(new FlowLayout(FlowLayout.LEADING, 0, 0));
    setBorder(BorderFactory.createEmptyBorder());
    setOpaque(false);
    this.valueConsumer = valueConsumer;
    this.add(this.textField = new JTextField(columns));
    textField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        if (!isAdjusting)
          onDocumentChanged();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        if (!isAdjusting)
          onDocumentChanged();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        if (!isAdjusting)
          onDocumentChanged();
      }
    });
    this.add(Box.createHorizontalStrut(4));
    this.add(postFixLabel = new JLabel(""));
  }

  protected abstract void onDocumentChanged();

  @Override
  public void requestFocus() {
    this.textField.requestFocus();
  }

  public void setPostFix(String postFix) {
    this.postFixLabel.setText(postFix);
  }

  @Override
  public void setValue(Object value) {
    isAdjusting = true;
    // setText removes the old text and inserts the new, firing document events for both; a null
    // value shows as an empty field.
    textField.setText(value != null ? value.toString() : "");
    isAdjusting = false;
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  @Override
  public JComponent getEditorComponent() {
    return this.textField;
  }
}

/*
 * Wraps JOptionPane. confirm returns true only for Yes, so both No and closing the dialog give
 * false.
 */
package net.jallenor.solutions.dms.client.ui.general;

import javax.swing.JOptionPane;

import org.springframework.stereotype.Component;

@Component
public class MessageDialogs {

  public void showMessage(java.awt.Component parent, String message) {
    JOptionPane.showMessageDialog(parent, message);
  }

  public boolean confirm(java.awt.Component parent, String message, String title) {
    return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
  }

}

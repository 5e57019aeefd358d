/*
 * A label that draws its text in a fixed red tone, for error messages.
 */
package net.jallenor.solutions.dms.client.ui.general;

import java.awt.Color;

import javax.swing.JLabel;

public class ErrorText extends JLabel {

  public ErrorText(String text) {
    super(text);
    setForeground(new Color(200, 80, 80));
  }

}

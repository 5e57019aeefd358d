/*
 * Password change form whose three fields are watched by the panel itself. Every insert, removal
 * or attribute change reruns checkPasswords, which updates valid and passes it to each registered
 * PasswordChangeListener. Callers read the old and new passwords, trimmed, through the public
 * getters.
 */
package net.jallenor.solutions.dms.client.ui.general;

import jakarta.annotation.PostConstruct;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.layout.VerticalLayout;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class PasswordChangePanel extends JPanel implements DocumentListener {

  private final I18nService i18n;
  private JPasswordField txtOldPassword;
  private JPasswordField txtNewPassword;
  private JPasswordField txtRepeatPassword;

  @Getter
  private boolean valid = false;
  @Getter
  private final List<PasswordChangeListener> passwordChangeListeners = new ArrayList<>();


  @PostConstruct
  public void createUI() {
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setLayout(new VerticalLayout(2));
    this.add(new JLabel(i18n.t("changePassword.password.old")));
    this.add(txtOldPassword = new JPasswordField());
    this.add(new JLabel(i18n.t("changePassword.password.new")));
    this.add(txtNewPassword = new JPasswordField());
    this.add(new JLabel(i18n.t("changePassword.password.repeat")));
    this.add(txtRepeatPassword = new JPasswordField());
    txtOldPassword.getDocument().addDocumentListener(this);
    txtNewPassword.getDocument().addDocumentListener(this);
    txtRepeatPassword.getDocument().addDocumentListener(this);
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    checkPasswords();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    checkPasswords();
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    checkPasswords();
  }

  /**
   * Clearing fires document events, so listeners registered at that moment get a validity update.
   */
  public void clearPasswords() {
    txtOldPassword.setText("");
    txtNewPassword.setText("");
    txtRepeatPassword.setText("");
  }

  /**
   * Valid needs a non-empty old password, a new password of at least 8 characters after trimming,
   * and an equal repeat. For example, "abcdefgh" passes, while "abcdefg " trims to 7 characters
   * and fails. Listeners are notified on every call, even when validity is unchanged.
   */
  public void checkPasswords() {
    valid = true;
    // old password must be present
    valid = getOldPassword() != null && !getOldPassword().isEmpty();
    // new password must be present and have at least 8 characters
    valid = valid && getNewPassword() != null && getNewPassword().length() >= 8;
    // new and repeat passwords must be equal
    valid = valid && getNewPassword().equals(getRepeatPassword());

    passwordChangeListeners.forEach(passwordChangeListener -> passwordChangeListener.onPasswordChanged(valid));
  }


  /**
   * Every getter trims surrounding whitespace, so the checked values and the ones passed on for
   * the change carry no leading or trailing spaces.
   */
  public String getOldPassword() {
    return txtOldPassword.getPassword() != null ? new String(txtOldPassword.getPassword()).trim() : null;
  }

  public String getNewPassword() {
    return txtNewPassword.getPassword() != null ? new String(txtNewPassword.getPassword()).trim() : null;
  }

  private String getRepeatPassword() {
    return txtRepeatPassword.getPassword() != null ? new String(txtRepeatPassword.getPassword()).trim() : null;
  }

  /**
   * Receives the validity after each check. DmsAppDelegate uses it to enable or disable the
   * dialog's OK button.
   */
  public interface PasswordChangeListener {
    void onPasswordChanged(boolean valid);
  }
}

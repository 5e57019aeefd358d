/*
 * Login form for picking a backend and entering a username and password, with per-backend values
 * remembered in preferences. Spring builds the panel and calls createUI after injection. A caller
 * must then call initUI to fill the combo and select a backend, which through the combo's action
 * listener loads that backend's stored username and password. storeProperties saves the chosen
 * backend and username, and needs a backend to have been loaded first because currentBackend
 * starts as null.
 */
package net.jallenor.solutions.dms.client.ui.general;

import jakarta.annotation.PostConstruct;

import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.desktopclient.ui.layout.VerticalLayout;
import net.jallenor.solutions.dms.client.config.AppConfig;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.Backend;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
@Slf4j
public class LoginPanel extends JPanel {

  private static final String PREF_KEY = "loginWindow.";
  private static final String PREF_KEY_USER = "user";
  private static final String PREF_KEY_PASSWORD = "password";
  /**
   * The last used backend is stored under "loginWindow.backend". Per-backend values go under
   * "loginWindow.backends." plus the backend name and key.
   */
  private static final String PREF_KEY_BACKEND = PREF_KEY + "backend";
  private static final String PREF_KEY_BACKENDS = PREF_KEY + "backends.";

  private final AppPreferences appPreferences;
  private final I18nService i18n;
  private final SettingsService<AppSettings> settingsService;
  private final AppConfig appConfig;
  private JTextField txtUsername;
  private JPasswordField txtPassword;
  private JComboBox<Backend> cmbBackend;
  /**
   * The backend whose credentials were last loaded into the fields. It lets repeated combo events
   * for the same item be ignored.
   */
  private Backend currentBackend;


  @PostConstruct
  public void createUI() {
    setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    setLayout(new VerticalLayout(2));
    this.add(new JLabel(i18n.t("login.backend")));
    this.add(cmbBackend = new JComboBox<>() );
    this.add(new JLabel(i18n.t("login.user")));
    this.add(txtUsername = new JTextField());
    this.add(new JLabel(i18n.t("login.password")));
    this.add(txtPassword = new JPasswordField());
    // Registered after the text fields are created because the handler writes into them.
    cmbBackend.addActionListener(e -> onBackendSelectionChanged());
  }

  /**
   * With null, the backend saved by storeProperties is preselected. An explicit backend also moves
   * focus to the username field once pending events have run.
   */
  public void initUI(String selectBackend) {
    String backend = selectBackend;
    if (selectBackend == null) {
      backend = appPreferences.get(PREF_KEY_BACKEND);
    }
    initBackendCombo(backend);
    if (selectBackend != null) {
      SwingUtilities.invokeLater(() -> txtUsername.requestFocus());
    }
  }

  private void initBackendCombo(String backend) {
    AppSettings appSettings = settingsService.getAppSettings();
    // An empty backend list in the settings is replaced by the configured defaults before the
    // combo is filled.
    if (appSettings.getBackends().isEmpty()) {
      appSettings.setBackends(appConfig.getDefaultSettings().getBackends());
    }
    cmbBackend.setModel(new DefaultComboBoxModel<>(appSettings.getBackends().toArray(new Backend[0])));
    // A name with no match, including a null one, falls back to the first backend in the list.
    Optional<Backend> activeBackend = appSettings.getBackends().stream().filter(b -> b.getName().equals(backend)).findFirst();
    cmbBackend.setSelectedItem(activeBackend.orElseGet(() -> appSettings.getBackends().getFirst()));
  }

  private void onBackendSelectionChanged() {
    Backend selectedBackend = (Backend) cmbBackend.getSelectedItem();
    // This is a reference comparison, so re-firing for the same object leaves the user's edits in
    // the fields untouched.
    if (selectedBackend != currentBackend) {
      loadUserForBackend(selectedBackend != null ? selectedBackend.getName() : null);
      currentBackend = selectedBackend;
    }
  }

  private void loadUserForBackend(String backend) {
    if (backend != null) {
      String user = appPreferences.get(getBackendPrefKey(backend, PREF_KEY_USER));
      String password = appPreferences.get(getBackendPrefKey(backend, PREF_KEY_PASSWORD));
      txtUsername.setText(user);
      txtPassword.setText(password);
    } else {
      txtUsername.setText("");
      txtPassword.setText("");
    }
  }

  private String getBackendPrefKey(String backend, String key) {
    // For example, backend "prod" and key "user" give "loginWindow.backends.prod.user".
    return PREF_KEY_BACKENDS + backend + "." + key;
  }

  public void storeProperties() {
    String backendName = currentBackend.getName();
    appPreferences.put(PREF_KEY_BACKEND, backendName);
    appPreferences.put(getBackendPrefKey(backendName, PREF_KEY_USER), txtUsername.getText());
    // Any password stored for this backend is deleted rather than updated, so the typed password
    // is never saved here.
    appPreferences.remove(getBackendPrefKey(backendName, PREF_KEY_PASSWORD));
  }

  public String getUsername() {
    return txtUsername.getText();
  }

  public String getPassword() {
    // Converts the field's char array into a String.
    return String.valueOf(txtPassword.getPassword());
  }

  public Backend getBackend() {
    return (Backend) cmbBackend.getSelectedItem();
  }

}

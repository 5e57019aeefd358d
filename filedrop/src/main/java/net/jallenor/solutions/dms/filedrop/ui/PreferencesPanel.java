/*
 * Swing form for editing a DMS connection setting. createUI builds labelled text fields for the
 * backend URL, client, username and password, plus a message label. getValues reads the fields
 * into a DmsConfiguration, and applyValues copies one back into them. createUI must run before the
 * other methods, because the fields and the label are only created there.
 */
package net.jallenor.solutions.dms.filedrop.ui;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.jallenor.solutions.dms.filedrop.model.DmsConfiguration;
import net.jallenor.solutions.dms.filedrop.service.I18nService;
import net.jallenor.solutions.dms.filedrop.ui.layout.SettingLayout;

public class PreferencesPanel extends JPanel {

    private JTextField txtBackendUrl;
    private JTextField txtClient;
    private JTextField txtUsername;
    private JPasswordField txtPassword;
    private JLabel lblMessage;

    public void createUI(I18nService i18n) {
        setLayout(new SettingLayout(5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // Backend URL
        this.add(new JLabel(i18n.t("preferences.backendUrl")));
        txtBackendUrl = new JTextField(50);
        this.add(txtBackendUrl);
        this.add(new JLabel(i18n.t("preferences.client")));
        txtClient = new JTextField(50);
        this.add(txtClient);
        this.add(new JLabel(i18n.t("preferences.username")));
        txtUsername = new JTextField(50);
        this.add(txtUsername);
        this.add(new JLabel(i18n.t("preferences.password")));
        txtPassword = new JPasswordField(50);
        this.add(txtPassword);

        // The label starts empty and is filled later by setMessage.
        lblMessage = new JLabel();
        this.add(lblMessage);
    }

    public DmsConfiguration getValues() {
        return DmsConfiguration.builder()
                .backendUrl(txtBackendUrl.getText())
                .client(txtClient.getText())
                .username(txtUsername.getText())
                .password(new String(txtPassword.getPassword()))
                .build();
    }

    public void applyValues(DmsConfiguration dmsConfiguration) {
        txtBackendUrl.setText(dmsConfiguration.getBackendUrl());
        txtClient.setText(dmsConfiguration.getClient());
        txtUsername.setText(dmsConfiguration.getUsername());
        txtPassword.setText(dmsConfiguration.getPassword());
    }

    public void setMessage(String message) {
        lblMessage.setText(message);
    }
}

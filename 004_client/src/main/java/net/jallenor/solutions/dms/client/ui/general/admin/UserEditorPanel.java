/*
 * Swing form, created as a Spring component, for editing one user's name, full name, password and
 * permissions, with checkboxes for global DMS permissions and for each client's permissions.
 * createUI builds the widgets after construction and registers every input with one
 * ChangeDetector, whose events go to onChanged to revalidate the form and enable or disable Save
 * and Reset. setClients rebuilds the client checkboxes and should run before setUser, since
 * setUser only ticks boxes that already exist. onSave passes a DmsUser built from the fields to
 * the onSave consumer, and onReset either reloads the last set user or reports a cancelled new
 * user.
 */
package net.jallenor.solutions.dms.client.ui.general.admin;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.config.ColorConfig;
import net.jallenor.solutions.dms.client.model.DmsClient;
import net.jallenor.solutions.dms.client.model.DmsUser;
import net.jallenor.solutions.dms.client.model.ErrorCode;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.ChangeDetector;
import net.jallenor.solutions.dms.client.ui.general.ErrorText;
import net.jallenor.solutions.dms.client.ui.general.settings.SettingLayout;
import net.jallenor.solutions.dms.security.model.ClientPermissions;
import net.jallenor.solutions.dms.security.model.DmsPermissions;

import org.springframework.stereotype.Component;

/**
 * Panel zum Bearbeiten eines Benutzers
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class UserEditorPanel extends JPanel {

    private final ColorConfig colorConfig;
    private JTextField txtUsername;
    private JTextField txtFullname;
    private JPasswordField txtPassword;
    private JPasswordField txtPasswordRepeat;
    private JPanel clientHolder;
    private final I18nService i18n;
    /**
     * Keyed by DmsPermissions role name; captureRoles returns the keys of ticked boxes and setUser
     * ticks the boxes whose key equals one of the user's roles.
     */
    Map<String, JCheckBox> dmsPermissionCheckboxes = new HashMap<>();
    /**
     * Keyed as client authName plus "-" plus permission name, e.g. authName "x" and a permission
     * named P give "x-P", so these keys go into the same role list as the DMS keys.
     */
    Map<String, JCheckBox> clientPermissionCheckboxes = new HashMap<>();
    private final ChangeDetector changeDetector = new ChangeDetector();
    private JButton saveButton;
    private JButton resetButton;
    private DmsUser currentUser;
    /**
     * Holds the last flag that onChanged accepted, so it is false again after saving, resetting or
     * loading an existing user.
     */
    @Getter
    private boolean changed = false;
    @Setter
    private Consumer<DmsUser> onSave;
    @Setter
    private Consumer<DmsUser> onCancelNew;
    /**
     * True while setUser writes into the fields, so the change events those writes fire do not
     * reach the validation logic.
     */
    private boolean settingUser = false;
    /**
     * Re-entry guard: onChanged clears the password fields, which can fire the detector and call
     * onChanged again.
     */
    private boolean onChangeProcessing = false;
    @Setter
    private List<String> userNameList;
    private JPanel errorPanel;

    /**
     * Aufbau des UIs
     */
    @PostConstruct
    public void createUI() {

        setLayout(new BorderLayout());

        JPanel holder = new JPanel();
        JScrollPane scrollPane = new JScrollPane(holder);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        add(scrollPane, BorderLayout.CENTER);

        // Border for the holder panel
        holder.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
        holder.setLayout(new SettingLayout(2));

        holder.add(new JLabel(i18n.t("admin.user.name")));
        holder.add(txtUsername = new JTextField());
        // Each applyTo hooks the component into the shared detector so user edits end up in
        // onChanged.
        changeDetector.applyTo(txtUsername);

        holder.add(new JLabel(i18n.t("admin.user.fullname")));
        holder.add(txtFullname = new JTextField());
        changeDetector.applyTo(txtFullname);

        holder.add(new JLabel(i18n.t("admin.user.password.new")));
        holder.add(txtPassword = new JPasswordField());
        changeDetector.applyTo(txtPassword);

        holder.add(new JLabel(i18n.t("admin.user.password.repeat")));
        holder.add(txtPasswordRepeat = new JPasswordField());
        changeDetector.applyTo(txtPasswordRepeat);

        holder.add(Box.createVerticalStrut(10));

        JPanel dmsPermissionHolder = new JPanel(new SettingLayout(2));
        dmsPermissionHolder.add(new JLabel(i18n.t("admin.user.permission.dms.title")));
        dmsPermissionHolder.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(colorConfig.getBorderColor()),
                BorderFactory.createEmptyBorder(5, 10, 5, 10)));

        JPanel dmsPermissionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dmsPermissionHolder.add(dmsPermissionPanel);
        for(DmsPermissions p : DmsPermissions.values()) {
            JCheckBox cbPermission = new JCheckBox(i18n.t(p.toString()));
            dmsPermissionPanel.add(cbPermission);
            // Stored under the role name rather than the translated label, so roles map back to
            // boxes.
            dmsPermissionCheckboxes.put(p.getRoleName(), cbPermission);
            changeDetector.applyTo(cbPermission);
        }

        holder.add(dmsPermissionHolder);

        holder.add(Box.createVerticalStrut(10));

        clientHolder = new JPanel(new SettingLayout(2));
        holder.add(clientHolder);

        // Emptied and refilled by every validation run.
        holder.add(errorPanel = new JPanel(new SettingLayout(2)));

        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        saveButton = new JButton(i18n.t("button.save"));
        saveButton.addActionListener(e -> onSave());
        resetButton = new JButton(i18n.t("button.reset"));
        resetButton.addActionListener(e -> onReset());
        btnPanel.add(saveButton);
        btnPanel.add(resetButton);
        add(btnPanel, BorderLayout.SOUTH);

        // Initial call disables both buttons and runs validation once, so with no user set the
        // empty-name message shows at once.
        changeDetector.getChangeListeners().add(this::onChanged);
        onChanged(false);
    }

    /**
     * Aktion 'Speichern' ausführen
     */
    public void onSave() {

        if(onSave != null) {
            // The password is sent even when blank; for an existing user with both fields blank,
            // validation lets this through.
            onSave.accept(DmsUser.builder()
                    .newUser(isNewUser())
                    .username(txtUsername.getText())
                    .fullName(txtFullname.getText())
                    .password(new String(txtPassword.getPassword()))
                    .roles(captureRoles())
                    .build());
            // After handing off the user, buttons are disabled and both password fields emptied.
            onChanged(false);
        }
    }

    private List<String> captureRoles() {

        // Wrapped in an ArrayList because toList() is unmodifiable and addAll follows; order comes
        // from HashMap iteration, not enum order.
        List<String> roles = new ArrayList<>(dmsPermissionCheckboxes.entrySet().stream()
                .filter(p -> p.getValue().isSelected())
                .map(Map.Entry::getKey)
                .toList());

        roles.addAll(clientPermissionCheckboxes.entrySet().stream()
                .filter(p -> p.getValue().isSelected())
                .map(Map.Entry::getKey)
                .toList());

        return roles;
    }

    /**
     * Aktion 'Letzten gespeicherten Zustand wiederherstellen' ausführen
     */
    public void onReset() {

        // A new user has no saved state to restore, so the change flag is cleared and the owner is
        // told to drop it; without an onCancelNew consumer nothing happens.
        if(currentUser.isNewUser()) {
            if(onCancelNew != null) {
                changed = false;
                onCancelNew.accept(currentUser);
            }
        } else {
            // Reloading the stored user discards unsaved edits, and setUser ends with
            // onChanged(false), which disables both buttons.
            setUser(currentUser);
        }
    }

    /**
     * Aktion je nach Änderungsstand('ChangeDetector') ausführen
     *
     * @param b - ist der aktuelle Zustand geändert (Ggf. gespeicherte Änderungen sollen gespeichert/wiederhergestellt werden können)
     */
    public void onChanged(boolean b) {

        if(settingUser || onChangeProcessing) {
            return;
        }

        try {
            onChangeProcessing = true;
            boolean userIsValid = isUserValid();
            // Save needs a change and valid input; Reset needs only a change.
            saveButton.setEnabled(b && userIsValid);
            resetButton.setEnabled(b);
            changed = b;
            if(!b) {
                txtPassword.setText("");
                txtPasswordRepeat.setText("");
            }
        } finally {
            onChangeProcessing = false;
        }
    }

    /**
     * Prüft, ob der zu speichernde Benutzer gültig ist
     *
     * @return Boolean, ob der Benutzer gültig ist
     */
    public boolean isUserValid() {

        errorPanel.removeAll();

        // The && short-circuits, so password errors only appear once the user name is valid.
        boolean result = isUserNameValid() && isPasswordFieldsValid();

        // Needed so the newly added or removed error labels are laid out again.
        errorPanel.revalidate();

        return result;
    }

    /**
     * Prüft, ob der Benutzername ok ist
     *
     * @return Boolean, ob der angegebene Benutzername gültig ist
     */
    private boolean isUserNameValid() {

        // Trimmed, so a name of only spaces counts as empty and is also the value compared against
        // the list.
        String userName = txtUsername.getText() != null ? txtUsername.getText().trim() : "";
        boolean result = !userName.isEmpty();
        if(!result) {
            errorPanel.add(new ErrorText(i18n.t(ErrorCode.adminUsernameMustNotBeEmpty.toString())));
        }

        // A listed name is allowed only when editing an existing user who keeps their own name:
        // with list ["u1","u2"], editing existing u1 as "u1" passes, typing "u2" fails, and a new
        // user typed as "u1" fails.
        boolean comparison = userNameList == null || !userNameList.contains(userName) ||
                (!isNewUser() && currentUser != null && userName.equals(currentUser.getUsername()));

        if(!comparison) {
            errorPanel.add(new ErrorText(i18n.t(ErrorCode.adminUsernameAlreadyExists.toString())));
        }

        return result && comparison;
    }

    /**
     * Prüft, ob die Passwort-Felder gültig sind
     *
     * @return Boolean, ob das Passwort gültig ist
     */
    private boolean isPasswordFieldsValid() {

        String password = txtPassword.getPassword() != null ? new String(txtPassword.getPassword()).trim() : "";
        String passwordRepeat = txtPasswordRepeat.getPassword() != null ? new String(txtPasswordRepeat.getPassword()).trim() : "";
        // With no user loaded, or an existing user whose two fields are both blank, the password
        // is left unchecked so the old one is kept.
        if(currentUser == null || (!currentUser.isNewUser() && password.isEmpty() && passwordRepeat.isEmpty())) {
            return true;
        }

        boolean result = true;

        // At least 8 characters after trimming: "abc12345" passes, "abc1234" fails.
        if(password.length() < 8) {
            errorPanel.add(new ErrorText(i18n.t(ErrorCode.adminPasswordIsToShort.toString())));
            result = false;
        }

        // Checked even if the length failed, so both messages can show together.
        if(!password.equals(passwordRepeat)) {
            errorPanel.add(new ErrorText(i18n.t(ErrorCode.adminPasswordsDontMatch.toString())));
            result = false;
        }

        return result;
    }

    /**
     * Berechtigungen für jeden Client vorbereiten
     *
     * @param clients - Liste mit allen verfügbaren Clients
     */
    public void setClients(List<DmsClient> clients) {

        // Rebuilds every client checkbox unticked, so previous ticks are lost and setUser must be
        // called again afterwards.
        clientHolder.removeAll();
        clientPermissionCheckboxes.clear();

        for(DmsClient client : clients) {
            JPanel clientPanel = new JPanel(new SettingLayout(2));
            clientPanel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(colorConfig.getBorderColor()),
                    BorderFactory.createEmptyBorder(5, 10, 5, 10)));

            // The client's name and authName are passed as the argument of the translated title.
            clientPanel.add(new JLabel(i18n.t("admin.client.title", client.getName() + " (" + client.getAuthName() + ")")));

            JPanel permissionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            for(ClientPermissions p : ClientPermissions.values()) {
                JCheckBox cbPermission = new JCheckBox(i18n.t(p.toString()));
                clientPermissionCheckboxes.put(client.getAuthName() + "-" + p.name(), cbPermission);
                permissionsPanel.add(cbPermission);
                changeDetector.applyTo(cbPermission);
            }
            clientPanel.add(permissionsPanel);
            clientHolder.add(clientPanel);
            clientHolder.add(Box.createVerticalStrut(10));
        }
        // Refreshes the layout after replacing all client panels.
        clientHolder.revalidate();
    }

    /**
     * Benutzer der aktuellen Seite setzen
     *
     * @param user - zu bearbeitender Benutzer
     */
    public void setUser(DmsUser user) {

        try {
            settingUser = true;
            // All boxes are cleared first so roles from a previously shown user do not carry over.
            for (JCheckBox cbPermission : dmsPermissionCheckboxes.values()) {
                cbPermission.setSelected(false);
            }
            for (JCheckBox cbPermission : clientPermissionCheckboxes.values()) {
                cbPermission.setSelected(false);
            }

            if (user != null) {
                txtUsername.setText(user.getUsername());
                txtFullname.setText(user.getFullName());

                // A role may match a DMS box, a client box or neither; unknown roles are ignored.
                for (String role : user.getRoles()) {
                    JCheckBox cb = dmsPermissionCheckboxes.get(role);
                    if (cb != null) {
                        cb.setSelected(true);
                    }
                    cb = clientPermissionCheckboxes.get(role);
                    if (cb != null) {
                        cb.setSelected(true);
                    }
                }
            }
            // Stored even when null, which turns later checks such as isNewUser into false.
            currentUser = user;
        } finally {
            settingUser = false;
            // Runs in finally after the guard is cleared: a new user starts as changed so Reset is
            // active and Save works once valid, while an existing user or null starts unchanged
            // and empties the password fields.
            onChanged(user != null && user.isNewUser());
        }
    }

    /**
     * Ist der aktuelle Benutzer neu?
     *
     * @return Boolean, ob der aktuelle Benutzer neu ist
     */
    public boolean isNewUser() {
        // Null-safe: with no user loaded the answer is false.
        return (currentUser != null && currentUser.isNewUser());
    }
}

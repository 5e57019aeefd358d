/*
 * Swing editor for creating or editing one user: username, full name, a password entered twice,
 * and checkboxes for system and DMS permissions keyed by role name. createUI builds the form once
 * and hooks every text field and checkbox to a shared ChangeDetector, whose callbacks run
 * onChanged to revalidate and toggle the Save and Reset buttons. setUser loads a user into the
 * form, and onSave turns the form back into a DmsUser for the onSave callback. Callers supply
 * onSave, onCancelNew and userNameList, and createUI must have run before setUser or either button
 * action.
 */
package net.jallenor.solutions.dms.client.ui.general.admin;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.KeyboardHelper;
import net.jallenor.solutions.desktopclient.ui.layout.VerticalLayout;
import net.jallenor.solutions.dms.client.config.AppColorConfig;
import net.jallenor.solutions.dms.client.model.DmsUser;
import net.jallenor.solutions.dms.client.model.ErrorCode;
import net.jallenor.solutions.dms.client.ui.general.ChangeDetector;
import net.jallenor.solutions.dms.client.ui.general.ErrorText;
import net.jallenor.solutions.dms.security.model.DmsPermission;
import net.jallenor.solutions.dms.security.model.SystemPermission;

import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class UserEditorPanel extends JPanel {

    private final AppColorConfig colorConfig;
    private JTextField txtUsername;
    private JTextField txtFullname;
    private JPasswordField txtPassword;
    private JPasswordField txtPasswordRepeat;
    private final I18nService i18n;

    /**
     * Both maps are keyed by role name rather than by the translated label, so setUser can tick
     * boxes straight from a user's roles and captureRoles can read role names straight back out.
     */
    Map<String, JCheckBox> systemPermissionCheckboxes = new HashMap<>();
    Map<String, JCheckBox> clientPermissionCheckboxes = new HashMap<>();

    private final ChangeDetector changeDetector = new ChangeDetector();
    private JButton saveButton;
    private JButton resetButton;
    /**
     * The user last passed to setUser, or null before that; onReset reads it directly, so it needs
     * a user to have been set.
     */
    private DmsUser currentUser;
    /**
     * Holds the flag from the last onChanged call that actually ran, and is cleared by onReset
     * before a new user is discarded.
     */
    @Getter
    private boolean changed = false;
    @Setter
    private Consumer<DmsUser> onSave;
    @Setter
    private Consumer<DmsUser> onCancelNew;
    /**
     * Set while setUser fills the fields, so the change events that filling fires do not count as
     * edits in onChanged.
     */
    private boolean settingUser = false;
    /**
     * Blocks re-entry into onChanged, since clearing the password fields there can fire the change
     * detector again.
     */
    private boolean onChangeProcessing = false;
    /**
     * Existing usernames, compared in lower case; when null, no duplicate check is made.
     */
    @Setter
    private List<String> userNameList;
    private JPanel errorPanel;

    /**
     * Runs after Spring has built the bean, because it needs the injected i18n and colorConfig
     * fields.
     */
    @PostConstruct
    public void createUI() {

        setLayout(new BorderLayout());
        JPanel holder = new JPanel();

        var scrollPane = new JScrollPane(holder);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());

        add(scrollPane, BorderLayout.CENTER);

        holder.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
        holder.setLayout(new VerticalLayout(2));

        holder.add(new JLabel(i18n.t("admin.user.name")));
        holder.add(txtUsername = new JTextField());
        // Each applyTo call registers the field with the shared detector, so any edit reaches
        // onChanged through the listener added at the end of this method.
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

        JPanel dmsPermissionHolder = new JPanel(new VerticalLayout(2));
        dmsPermissionHolder.add(new JLabel(i18n.t("admin.user.permission.system.title")));
        dmsPermissionHolder.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(colorConfig.getBorderColor()), BorderFactory.createEmptyBorder(5, 10, 5, 10)));
        JPanel dmsSystemPermissionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dmsPermissionHolder.add(dmsSystemPermissionsPanel);

        for (SystemPermission permission : SystemPermission.values()) {
            var cbPermission = new JCheckBox(i18n.t(permission.toString()));
            dmsSystemPermissionsPanel.add(cbPermission);
            // The checkbox label is translated, but the map key is the raw role name.
            systemPermissionCheckboxes.put(permission.getRoleName(), cbPermission);
            changeDetector.applyTo(cbPermission);
        }

        holder.add(dmsPermissionHolder);

        holder.add(Box.createVerticalStrut(10));

        JPanel clientHolder = new JPanel(new VerticalLayout(2));

        JPanel clientPanel = new JPanel(new VerticalLayout(2));
        clientPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(colorConfig.getBorderColor()), BorderFactory.createEmptyBorder(5, 10, 5, 10)));
        clientPanel.add(new JLabel(i18n.t("admin.user.permission.dms.title")));
        JPanel permissionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        for (DmsPermission permission : DmsPermission.values()) {
            var cbPermission = new JCheckBox(i18n.t(permission.toString()));
            clientPermissionCheckboxes.put(permission.getRoleName(), cbPermission);
            permissionsPanel.add(cbPermission);
            changeDetector.applyTo(cbPermission);
        }
        clientPanel.add(permissionsPanel);
        clientHolder.add(clientPanel);

        clientHolder.add(Box.createVerticalStrut(10));

        holder.add(clientHolder);

        // Starts empty; isUserValid refills it with error texts on every change.
        holder.add(errorPanel = new JPanel(new VerticalLayout(2)));

        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        saveButton = new JButton(i18n.t("button.save"));
        saveButton.addActionListener(e -> onSave());
        resetButton = new JButton(i18n.t("button.reset"));
        resetButton.addActionListener(e -> onReset());
        btnPanel.add(saveButton);
        btnPanel.add(resetButton);
        add(btnPanel, BorderLayout.SOUTH);

        // The listener is added only after every component is registered, and the onChanged(false)
        // call then starts both buttons disabled.
        changeDetector.getChangeListeners().add(this::onChanged);
        onChanged(false);

        // Username gets no "up" action because it is the first field, while the other three fields
        // move both ways in focus order.
        registerUpDown(txtUsername, false, true);
        registerUpDown(txtFullname, true, true);
        registerUpDown(txtPassword, true, true);
        registerUpDown(txtPasswordRepeat, true, true);
    }

    /**
     * Does nothing without a callback. The password is sent as typed, untrimmed and possibly empty
     * for an existing user. Afterwards onChanged(false) disables both buttons and clears the
     * password fields.
     */
    public void onSave() {
        if (onSave != null) {
            onSave.accept(DmsUser.builder()
                    .newUser(isNewUser())
                    .username(txtUsername.getText())
                    .fullName(txtFullname.getText())
                    .password(new String(txtPassword.getPassword()))
                    .roles(captureRoles())
                    .build());

            onChanged(false);
        }
    }

    /**
     * Lists system roles before client roles, but within each group the order follows HashMap
     * iteration, not enum order. The stream's toList result is unmodifiable, so it is copied into
     * an ArrayList before addAll.
     */
    private List<String> captureRoles() {
        List<String> roles = new ArrayList<>(systemPermissionCheckboxes.entrySet().stream()
                .filter((p) -> p.getValue().isSelected())
                .map(Map.Entry::getKey)
                .toList());

        roles.addAll(
                clientPermissionCheckboxes.entrySet().stream()
                        .filter((p) -> p.getValue().isSelected())
                        .map(Map.Entry::getKey)
                        .toList()
        );

        return roles;
    }

    /**
     * A new user is handed to onCancelNew only when that callback is set, otherwise nothing
     * happens. An existing user is reloaded through setUser, which restores the fields and ends
     * with onChanged(false).
     */
    public void onReset() {
        if (currentUser.isNewUser()) {
            if (onCancelNew != null) {
                changed = false;
                onCancelNew.accept(currentUser);
            }
        } else {
            setUser(currentUser);
        }
    }

    /**
     * The argument says whether there are unsaved edits. Save needs edits and valid input, while
     * Reset needs only edits. Validation runs even when the argument is false, so the error list
     * still refreshes.
     */
    public void onChanged(boolean b) {
        if (!settingUser && !onChangeProcessing) {
            try {
                onChangeProcessing = true;
                boolean userIsValid = isUserValid();

                saveButton.setEnabled(b && userIsValid);
                resetButton.setEnabled(b);
                changed = b;
                if (!b) {
                    txtPassword.setText("");
                    txtPasswordRepeat.setText("");
                }
            } finally {
                onChangeProcessing = false;
            }
        }
    }

    /**
     * Because of the short-circuit, password errors are shown only once the username passes.
     */
    public boolean isUserValid() {
        errorPanel.removeAll();
        boolean result = isUserNameValid() && isPasswordFieldsValid();
        errorPanel.revalidate();
        return result;
    }

    private boolean isUserNameValid() {
        // A username that is empty after trimming fails, and the duplicate check below still runs,
        // so both errors can appear together.
        var userName = txtUsername.getText() != null ? txtUsername.getText().trim() : "";
        boolean result = !userName.isEmpty();

        if (!result) {
            errorPanel.add(new ErrorText(i18n.t(ErrorCode.adminUsernameMustNotBeEmpty.toString())));
        }

        // The list match is done in lower case, so "Alice" for a new user clashes with "alice" in
        // the list. An existing user may keep their own name, but that comparison is
        // case-sensitive against the stored username.
        boolean comparison = userNameList == null
                || !userNameList.contains(userName.toLowerCase())
                || (!isNewUser() && currentUser != null && userName.equals(currentUser.getUsername()));
        if (!comparison) {
            errorPanel.add(new ErrorText(i18n.t(ErrorCode.adminUsernameAlreadyExists.toString())));
        }

        return result && comparison;
    }

    private boolean isPasswordFieldsValid() {
        var password = txtPassword.getPassword() != null ? new String(txtPassword.getPassword()).trim() : "";
        var passwordRepeat = txtPasswordRepeat.getPassword() != null ? new String(txtPasswordRepeat.getPassword()).trim() : "";


        // Passwords are checked for a new user, or when either field has text. Leaving both empty
        // for an existing user passes, and so does having no current user.
        if (currentUser != null && (currentUser.isNewUser() || !password.isEmpty() || !passwordRepeat.isEmpty())) {
            boolean result = true;
            // The length is taken after trimming, so "secret1" typed in both fields fails as too
            // short (7 characters) but not as a mismatch.
            if (password.length() < 8) {
                errorPanel.add(new ErrorText(i18n.t(ErrorCode.adminPasswordIsToShort.toString())));
                result = false;
            }
            if (!password.equals(passwordRepeat)) {
                errorPanel.add(new ErrorText(i18n.t(ErrorCode.adminPasswordsDontMatch.toString())));
                result = false;
            }
            return result;
        } else {
            return true;
        }
    }

    public void setUser(DmsUser user) {
        try {
            settingUser = true;

            // All boxes are cleared first so that roles from the previous user do not carry over.
            // Text fields are only overwritten when a user is given.
            for (JCheckBox cbPermission : systemPermissionCheckboxes.values()) {
                cbPermission.setSelected(false);
            }

            for (JCheckBox cbPermission : clientPermissionCheckboxes.values()) {
                cbPermission.setSelected(false);
            }

            if (user != null) {
                txtUsername.setText(user.getUsername());
                txtFullname.setText(user.getFullName());
                // Each role is looked up in both maps, and a role found in neither is skipped.
                for (var role : user.getRoles()) {
                    JCheckBox cb = systemPermissionCheckboxes.get(role);
                    if (cb != null) {
                        cb.setSelected(true);
                    }

                    cb = clientPermissionCheckboxes.get(role);
                    if (cb != null) {
                        cb.setSelected(true);
                    }
                }
            }
            currentUser = user;
        } finally {
            settingUser = false;
            // Runs in finally, after settingUser is reset, so it always takes effect. A new user
            // starts as changed with Reset enabled, while an existing user starts unchanged with
            // its password fields cleared.
            onChanged(user != null && user.isNewUser());
        }
    }

    public boolean isNewUser() {
        return currentUser != null && currentUser.isNewUser();
    }

    @Override
    public void requestFocus() {
        // Focus goes to the username field rather than to the panel itself.
        txtUsername.requestFocus();
    }

    /**
     * Move to upper/lower container component (fullname->username, fullname->password)
     */
    private void registerUpDown(JComponent component, boolean up, boolean down) {
        // The focus manager is read when the action is registered, because the method reference
        // binds its receiver at this point. The actions move to the previous or next component in
        // focus traversal order.
        if (up) {
            KeyboardHelper.registerActionOnComponent(component, "cmd up",
                    KeyboardFocusManager.getCurrentKeyboardFocusManager()::focusPreviousComponent);
        }

        if (down) {
            KeyboardHelper.registerActionOnComponent(component, "cmd down",
                    KeyboardFocusManager.getCurrentKeyboardFocusManager()::focusNextComponent);
        }
    }

    /**
     * Only the four text fields get the "cmd left" action; the permission checkboxes do not.
     */
    public void setLeftComponent(JComponent component) {
        registerLeft(component,
                txtUsername,
                txtFullname,
                txtPassword,
                txtPasswordRepeat);
    }

    private void registerLeft(JComponent target, JComponent... components) {
        // Each action calls requestFocus on the given target, so the focus jump depends on what
        // that component does when asked.
        Arrays.stream(components)
                .forEach(component ->
                        KeyboardHelper.registerActionOnComponent(component, "cmd left",
                                target::requestFocus));
    }
}

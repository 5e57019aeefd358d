/*
 * Edits one backend entry as a row with name and URL fields and a selection checkbox. The row
 * takes its starting values from the given Backend and only reads the text fields back out later.
 * Both fields go to the change detector. Any checkbox change is passed to the owning listener,
 * which decides what selection means.
 */
package net.jallenor.solutions.dms.client.ui.general.settings;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import lombok.Getter;

import net.jallenor.solutions.dms.client.model.Backend;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.ChangeDetector;
import net.jallenor.solutions.desktopclient.ui.layout.VerticalLayout;

public class BackendSettingPanel extends JPanel {

    @Getter
    private final JTextField txtName;
    private final JTextField txtUrl;
    private final JCheckBox checkBox;
    private final JSeparator separator;
    private final JPanel backendPanel;

    public BackendSettingPanel(Backend backend, boolean isFirst, SettingSelectListener listener, I18nService i18n, ChangeDetector changeDetector) {
        this.setLayout(new BorderLayout());

        this.backendPanel = new JPanel(new VerticalLayout(2));
        this.backendPanel.add(new JLabel(i18n.t("setting.backend.name")));
        this.txtName = new JTextField(backend.getName());
        // Hands each text field to the shared change detector so that edits can count as unsaved
        // settings.
        changeDetector.applyTo(this.txtName);
        this.backendPanel.add(this.txtName);

        this.backendPanel.add(new JLabel(i18n.t("setting.backend.url")));
        this.txtUrl = new JTextField(backend.getUrl());
        changeDetector.applyTo(this.txtUrl);
        this.backendPanel.add(this.txtUrl);

        this.add(this.backendPanel, BorderLayout.CENTER);

        this.checkBox = new JCheckBox();
        this.add(this.checkBox, BorderLayout.WEST);

        this.separator = new JSeparator();
        this.add(this.separator, BorderLayout.NORTH);

        // Spacing is set before the listener is attached, and it can be set again later.
        this.setIsFirst(isFirst);
        // Fires on both ticking and unticking, handing over this row so the owner can recheck its
        // state.
        this.checkBox.addItemListener(e -> {
            listener.onSelected(this);
        });
    }

    public void setIsFirst(boolean isFirst) {
        // The first row gets no top padding and no separator line; every later row gets 5 px top
        // padding and a visible separator above it. All rows are indented 10 px on the left.
        this.backendPanel.setBorder(BorderFactory.createEmptyBorder(isFirst ? 0 : 5, 10, 5, 0));
        this.separator.setVisible(!isFirst);
    }

    /**
     * Reports the checkbox state, which marks the row for removal.
     */
    public boolean isSelected() {
        return this.checkBox.isSelected();
    }

    public String getUrl() {
        return this.txtUrl.getText();
    }

    /**
     * Overrides Component.getName to return the edited backend name, so callers asking for the
     * panel's name get the text field content instead.
     */
    @Override
    public String getName() {
        return this.txtName.getText();
    }

    public interface SettingSelectListener {

        void onSelected(final BackendSettingPanel panel);
    }
}

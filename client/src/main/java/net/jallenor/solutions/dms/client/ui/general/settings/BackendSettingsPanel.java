/*
 * Manages a vertical list of backend rows with buttons to add rows and remove the ticked ones.
 * setBackends rebuilds the rows from data without marking a change, while adding or removing rows
 * marks the shared change detector. Every row change rechecks whether the remove button may be
 * used. captureSettings reads the rows back into new Backend objects in on-screen order.
 */
package net.jallenor.solutions.dms.client.ui.general.settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.jallenor.solutions.dms.client.model.Backend;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.ChangeDetector;
import net.jallenor.solutions.desktopclient.ui.layout.VerticalLayout;

public class BackendSettingsPanel extends JPanel {

    private final JButton cmdRemove;
    private final I18nService i18n;
    private final ChangeDetector changeDetector;
    /**
     * Column that holds only BackendSettingPanel rows.
     */
    private JPanel holder;

    public BackendSettingsPanel(final I18nService i18n, final ChangeDetector changeDetector) {
        this.i18n = i18n;
        this.changeDetector = changeDetector;

        this.setLayout(new BorderLayout());

        this.holder = new JPanel(new VerticalLayout(2));
        this.add(this.holder, BorderLayout.CENTER);

        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        final JButton cmdAdd = new JButton(i18n.t("setting.backend.button.addNew"));
        cmdAdd.addActionListener(e -> this.onAddBackend());
        buttonPanel.add(cmdAdd);

        this.cmdRemove = new JButton(i18n.t("setting.backend.button.removeSelected"));
        this.cmdRemove.addActionListener(e -> this.onRemoveBackends());
        buttonPanel.add(this.cmdRemove);

        this.add(buttonPanel, BorderLayout.SOUTH);

        this.updateRemoveButton();
    }

    private void updateRemoveButton() {

        // Enabled only when there is more than one row and at least one row is ticked.
        this.cmdRemove.setEnabled(this.holder.getComponentCount() > 1 && this.hasSelection());
    }

    /**
     * The elements must be Backend instances; the unchecked cast fails with a ClassCastException
     * in the loop otherwise.
     */
    public void setBackends(final List<?> backends) {
        this.updateControls((List<Backend>) backends);

    }

    private void updateControls(List<Backend> backends) {
        // Replaces every row and does not touch the change detector, so loading data is not
        // counted as an edit.
        this.holder.removeAll();
        for (Backend backend : backends) {
            // The count is 0 only before the first add, so only the top row gets first-row
            // spacing.
            this.holder.add(new BackendSettingPanel(backend, this.holder.getComponentCount() == 0, this::onSettingSelected, i18n, this.changeDetector));
        }

        this.updateRemoveButton();
    }

    private void onAddBackend() {
        final Backend backend = new Backend();
        backend.setName(this.i18n.t("setting.backend.new"));

        // The new row gets first-row spacing only when the list was empty.
        this.holder.add(new BackendSettingPanel(backend, this.holder.getComponentCount() == 0, this::onSettingSelected, i18n, this.changeDetector));
        this.holder.revalidate();
        this.holder.repaint();

        this.updateRemoveButton();
        this.changeDetector.setChanged();
    }

    /**
     * The selected row itself is not needed; the button state is recomputed from all rows.
     */
    private void onSettingSelected(final BackendSettingPanel settingPanel) {
        this.updateRemoveButton();
    }

    private boolean hasSelection() {
        for (Component component : this.holder.getComponents()) {
            if (component instanceof BackendSettingPanel settingPanel) {
                if (settingPanel.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void onRemoveBackends() {
        // getComponents returns an array, so rows can be removed while the loop runs.
        for (Component component : this.holder.getComponents()) {
            if (component instanceof BackendSettingPanel settingPanel) {
                if (settingPanel.isSelected()) {
                    this.holder.remove(settingPanel);
                }
            }
        }

        this.holder.revalidate();
        this.holder.repaint();

        this.updateRemoveButton();
        this.changeDetector.setChanged();
    }

    public List<?> captureSettings() {
        final List<Backend> backends = new ArrayList<>();

        for (Component component : this.holder.getComponents()) {
            if (component instanceof BackendSettingPanel settingPanel) {
                // Only the name and URL of each row are copied into freshly built Backend objects.
                backends.add(Backend.builder().name(settingPanel.getName()).url(settingPanel.getUrl()).build());
            }
        }

        return backends;
    }

    /**
     * Returns the top row's name field for focusing, or null when there are no rows.
     */
    public JComponent getFirstEditor() {
        for (Component component : this.holder.getComponents()) {
            if (component instanceof BackendSettingPanel settingPanel) {
                return settingPanel.getTxtName();
            }
        }

        return null;
    }


}

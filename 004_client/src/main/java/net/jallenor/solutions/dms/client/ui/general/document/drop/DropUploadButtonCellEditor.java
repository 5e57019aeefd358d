/*
 * One object serves as both editor and renderer for the drop status column. For a dropped row it
 * shows an upload button, and otherwise a localized status label, with an X button on the right
 * except while uploading. Rendering is delegated to a second, lazily created instance, so painting
 * other rows never reconfigures the components of the live editor. Clicking either button in the
 * editor reports the edited row to the DropTable as an upload or a cancel and then stops editing.
 */
package net.jallenor.solutions.dms.client.ui.general.document.drop;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.jallenor.solutions.dms.client.config.ColorConfig;
import net.jallenor.solutions.dms.client.service.I18nService;

public class DropUploadButtonCellEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {


    private final JPanel mainPanel;
    private final JButton button;
    private final JLabel noUploadButtonLabel;
    private final I18nService i18n;
    private final JPanel componentPanel;
    private final JButton xButton;
    /**
     * Row being edited, set in getTableCellEditorComponent; it is -1 until the first edit.
     */
    private int currentRow = -1;
    private DropTable dropTable;
    private final ColorConfig colorConfig;
    /**
     * Separate instance used only for painting; its own delegate stays null because it is never
     * asked to render.
     */
    private DropUploadButtonCellEditor rendererDelegate;

    public DropUploadButtonCellEditor(I18nService i18n, ColorConfig colorConfig) {
        this.i18n = i18n;
        this.colorConfig = colorConfig;

        mainPanel = new JPanel(new BorderLayout());

        mainPanel.add(Box.createHorizontalStrut(20), BorderLayout.WEST);
        mainPanel.add(Box.createHorizontalStrut(20), BorderLayout.EAST);

        componentPanel = new JPanel(new BorderLayout());
        componentPanel.setOpaque(false);
        mainPanel.add(componentPanel, BorderLayout.CENTER);

        button = new JButton(i18n.t("dropTable.button.upload"));
        button.setFocusable(false);
        // dropTable and currentRow are set by getTableCellEditorComponent, so a click only works
        // after the cell has entered editing.
        button.addActionListener(e -> {
            dropTable.onRowUpload(currentRow);
            fireEditingStopped();
        });

        noUploadButtonLabel = new JLabel();
        noUploadButtonLabel.setHorizontalAlignment(SwingConstants.CENTER);
        noUploadButtonLabel.setOpaque(false);

        xButton = new JButton("X");
        xButton.setFocusable(false);
        xButton.addActionListener(e -> {
            dropTable.onRowCanceled(currentRow);
            fireEditingStopped();
        });
        componentPanel.add(xButton, BorderLayout.EAST);
    }

    @Override
    public Object getCellEditorValue() {
        // The buttons report their actions through the DropTable, so there is no edited value to
        // return.
        return null;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        if (rendererDelegate == null) {
            rendererDelegate = new DropUploadButtonCellEditor(i18n, colorConfig);
        }
        rendererDelegate.configureComponent(table, isSelected, (DropStatus) value);

        return rendererDelegate.mainPanel;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        this.dropTable = (DropTable) table;
        this.currentRow = row;

        // The editor always uses the selected colors, since an edited cell is treated as selected.
        configureComponent(table, true, (DropStatus) value);

        return mainPanel;
    }

    private void configureComponent(JTable table, boolean isSelected, DropStatus status) {

        // Remove does nothing when the component is absent, so after this block exactly one of
        // button or label sits in the center. For example, status failed shows the text for the
        // key dropTable.status.failed.
        xButton.setVisible(status != DropStatus.uploading);

        if (status == DropStatus.dropped) {
            componentPanel.remove(noUploadButtonLabel);
            componentPanel.add(button, BorderLayout.CENTER);
        } else {
            componentPanel.remove(button);
            componentPanel.add(noUploadButtonLabel, BorderLayout.CENTER);
            noUploadButtonLabel.setText(i18n.t("dropTable.status." + status.name()));
        }

        // The selection state picks table colors for the background and the label, and ColorConfig
        // colors for both buttons.
        mainPanel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());

        noUploadButtonLabel.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());

        button.setBackground(isSelected ? colorConfig.getTableButtonSelectedBackground()
                : colorConfig.getTableButtonBackground());

        button.setForeground(isSelected ? colorConfig.getTableButtonSelectedForeground()
                : colorConfig.getTableButtonForeground());

        xButton.setBackground(isSelected ? colorConfig.getTableButtonSelectedBackground()
                : colorConfig.getTableButtonBackground());

        xButton.setForeground(isSelected ? colorConfig.getTableButtonSelectedForeground()
                : colorConfig.getTableButtonForeground());

    }
}

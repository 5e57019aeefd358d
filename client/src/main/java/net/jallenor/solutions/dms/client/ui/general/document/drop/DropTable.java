/*
 * Table of drop rows that shows DropStatus cells as upload buttons and DocumentType cells through
 * their own renderer, and allows multi-interval selection. While it has no rows it paints a
 * localized hint in large text across its top, sized from the component height. Button presses
 * come back through onRowUpload and onRowCanceled, which forward a model index to the one listener
 * set through the setter.
 */
package net.jallenor.solutions.dms.client.ui.general.document.drop;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;

import javax.swing.ListSelectionModel;

import lombok.Setter;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.desktopclient.ui.general.xtable.XTable;
import net.jallenor.solutions.dms.client.config.AppColorConfig;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.DocumentType;
import net.jallenor.solutions.dms.client.ui.general.document.list.DocumentTypeCellRenderer;

public class DropTable extends XTable<DropTableRow> {

    private final AppColorConfig colorConfig;

    /**
     * Optional, and while it is null, upload and cancel presses do nothing.
     */
    @Setter
    private DropRowUploadListener dropRowUploadListener;

    public DropTable(I18nService i18n, AppPreferences appPreferences, AppColorConfig colorConfig, SettingsService<AppSettings> settingsService, ActionService actionService) {
        super(i18n, appPreferences, colorConfig, settingsService);
        this.colorConfig = colorConfig;

        // Renderer and editor are separate instances, so painting other cells does not reuse the
        // component of the cell being edited.
        DropUploadButtonCellEditor buttonCellEditor = new DropUploadButtonCellEditor(i18n, colorConfig);
        DropUploadButtonCellEditor buttonCellRenderer = new DropUploadButtonCellEditor(i18n, colorConfig);
        setDefaultRenderer(DropStatus.class, buttonCellRenderer);
        setDefaultEditor(DropStatus.class, buttonCellEditor);

        setDefaultRenderer(DocumentType.class, new DocumentTypeCellRenderer(i18n));

        getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Not opaque, so the ancestors' background shows behind the rows and the empty-table hint.
        setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The table paints first so the hint is drawn on top of it.
        super.paintComponent(g);

        if (getRowCount() == 0) {
            Graphics2D g2d = (Graphics2D) g;

            // 1. Hochwertiges Rendering für Text aktivieren
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            // Text-Farbe setzen
            g2d.setPaint(colorConfig.getDropTargetForeground());

            // 2. Skalierung berechnen
            int h = getHeight() - 20;
            // Converts the pixel height to points. For example, with a height of 120 at 96 dpi, h
            // is 100 and the size is 72 * 100 / 96 = 75.0.
            double fontSize = (72.0 * h / Toolkit.getDefaultToolkit().getScreenResolution());

            // Font mit der berechneten float-Größe ableiten
            g2d.setFont(getFont().deriveFont((float) fontSize));

            // The baseline y is the line height minus the descent, which puts the top of the text
            // at the top edge.
            FontMetrics fm = g2d.getFontMetrics();

            // 3. Positionierung horizontal in der Mitte
            int y = (fm.getHeight() - fm.getDescent());
            String s = getI18n().t("dropTable.background.message");
            // If the text is wider than the table, x goes negative and the text is clipped on both
            // sides.
            int x = (getWidth() - fm.stringWidth(s)) / 2;

            g2d.drawString(s, x, y);
        }
    }




    /**
     * The view row is passed through getModelRowIndex before it reaches the listener, so sorting
     * does not change which row is meant.
     */
    public void onRowUpload(int row) {
        if (dropRowUploadListener != null) {
            dropRowUploadListener.onRowUploadPressed(getModelRowIndex(row));
        }
    }

    public void onRowCanceled(int row) {
        if (dropRowUploadListener != null) {
            dropRowUploadListener.onRowUploadCancelled(getModelRowIndex(row));
        }
    }
}

/*
 * Lists dropped files in a table that paints a large hint message behind its rows and passes
 * upload and cancel clicks to a listener. The constructor binds DropStatus cells to a button
 * renderer and editor, and String cells to a text editor, to match the column classes the model
 * reports. Because the table and its unselected cells are not opaque, the message stays visible
 * except under selected rows.
 */
package net.jallenor.solutions.dms.client.ui.general.document.drop;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

import lombok.Setter;

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.config.ColorConfig;
import net.jallenor.solutions.dms.client.service.ActionService;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.DMSTable;
import net.jallenor.solutions.dms.client.ui.general.TextCellEditor;

public class DropTable extends DMSTable {

    private final ColorConfig colorConfig;
    @Setter
    private DropRowUploadListener dropRowUploadListener;

    public DropTable(I18nService i18n, AppPreferences appPreferences, ColorConfig colorConfig, ActionService actionService){
        super(i18n, appPreferences);
        this.colorConfig = colorConfig;


        DropUploadButtonCellEditor buttonCellEditor = new DropUploadButtonCellEditor(i18n, colorConfig);
        DropUploadButtonCellEditor buttonCellRenderer = new DropUploadButtonCellEditor(i18n, colorConfig);

        setDefaultRenderer(DropStatus.class, buttonCellRenderer);
        setDefaultEditor(DropStatus.class, buttonCellEditor);

        setDefaultEditor(String.class, new TextCellEditor(actionService));

        getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        setOpaque(false);
    }


    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,  RenderingHints.VALUE_ANTIALIAS_ON);

        g2d.setPaint(colorConfig.getDropTargetForeground());

        int h = this.getHeight() - 20;
        // Converts pixels to points at screen resolution so the text is about h pixels tall: a
        // 120-pixel table at 96 dpi gives h 100 and 75 points.
        double fontSize = 72.0 * h/(double) Toolkit.getDefaultToolkit().getScreenResolution();
        g2d.setFont(getFont().deriveFont((float) fontSize));

        FontMetrics fm = g2d.getFontMetrics();
        // The baseline at line height minus descent puts the message at the top edge, and x
        // centers it, going negative when the text is wider than the table.
        int y = fm.getHeight()-fm.getDescent();

        String s = getI18n().t("dropTable.background.message");
        int x = (this.getWidth() - fm.stringWidth(s))/2;
        g2d.drawString(s, x, y);

        // Called last so cells and grid are painted over the message.
        super.paintComponent(g);
    }

    public void onRowUpload(int row) {
        if (dropRowUploadListener != null) {
            // The listener gets the row passed through getModelRowIndex, not the raw view row;
            // without a listener nothing happens.
            dropRowUploadListener.onRowUploadPressed(getModelRowIndex(row));
        }
    }

    public void onRowCanceled(int row) {
        if (dropRowUploadListener != null) {
            dropRowUploadListener.onRowUploadCancelled(getModelRowIndex(row));
        }
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        if (component instanceof JComponent jComponent) {
            // Only selected rows get an opaque background, and other cells stay transparent so the
            // message shows through.
            jComponent.setOpaque(isRowSelected(row));
        }

        return component;

    }
}

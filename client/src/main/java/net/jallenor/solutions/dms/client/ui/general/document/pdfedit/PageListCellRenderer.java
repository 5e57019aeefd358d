/*
 * Draws each page thumbnail of the page list: a scaled image above its 1-based page number, on a
 * background that shows whether the cell is selected. A single panel is reused and returned for
 * every cell, so each call resets the icon, the text and the background. Pages whose image is not
 * there yet get a white placeholder of the same size.
 */
package net.jallenor.solutions.dms.client.ui.general.document.pdfedit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import net.jallenor.solutions.dms.client.config.AppColorConfig;

public class PageListCellRenderer extends JPanel implements ListCellRenderer<BufferedImage> {

    private final JLabel imageLabel;
    private final JLabel indexLabel;
    private final AppColorConfig colorConfig;

    public PageListCellRenderer(AppColorConfig colorConfig) {
        this.colorConfig = colorConfig;

        setLayout(new BorderLayout());

        add(imageLabel = new JLabel(), BorderLayout.CENTER);
        add(indexLabel = new JLabel(), BorderLayout.SOUTH);

        // The 20-pixel top inset separates consecutive thumbnails vertically.
        imageLabel.setBorder(BorderFactory.createEmptyBorder(20, 5, 5, 5));
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        indexLabel.setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getListCellRendererComponent(
            JList<? extends BufferedImage> list,
            BufferedImage value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
        var width = 200;
        // Portrait box using the √2 paper ratio: 200 × 1.414 = 282.8, truncated to 282.
        var height = (int)(width * 1.414);
        setBackground(isSelected ? colorConfig.getSelectionBackground() : colorConfig.getBarBackground());
        if(value != null && value.getWidth() > value.getHeight()) {
            // Landscape when wider than tall: 200 / 1.414 = 141.4, truncated to 141; a square or
            // null image keeps the portrait box.
            height = (int)(width / 1.414);
        }
        var img = value != null
                ? value.getScaledInstance(width, height, Image.SCALE_SMOOTH)
                : getEmptyImage(width, height);
        var icon = new ImageIcon(img);
        imageLabel.setIcon(icon);
        // Shows page numbers counted from 1.
        indexLabel.setText(Integer.toString(index + 1));
        return this;
    }

    private static BufferedImage getEmptyImage(int width, int height) {
        var image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();
        g2d.setPaint(Color.WHITE);
        g2d.fillRect (0, 0, width, height);
        return image;
    }
}

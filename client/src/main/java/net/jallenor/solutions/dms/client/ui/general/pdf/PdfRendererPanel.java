/*
 * Draws an image fitted inside the panel with its aspect ratio kept, then zoomed by a scale factor
 * and shifted by a drag offset. The mouse listeners update the shared offset, and paintComponent
 * reads the image, scale and offset on each repaint.
 */
package net.jallenor.solutions.dms.client.ui.general.pdf;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.config.AppColorConfig;

@Slf4j
public class PdfRendererPanel extends JPanel {

    @Setter private BufferedImage image;
    @Setter private double scale = 1;
    /**
     * Holds the press position minus the offset at press time, so a new drag continues from where
     * the image already sits instead of jumping back.
     */
    private final Point startPoint = new Point(0, 0);
    /**
     * Current drag offset in pixels, added to the centered position when painting.
     */
    private final Point delta = new Point(0, 0);

    public PdfRendererPanel(AppColorConfig colorConfig) {
        setLayout(new BorderLayout());
        setBackground(colorConfig.getPDFRendererBackground());

        addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseDragged(MouseEvent e) {
                showMove(e.getPoint());
            }
        });

        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // remember the press position relative to the current drag offset
                startPoint.setLocation(e.getPoint().x - delta.x, e.getPoint().y - delta.y);
            }

        });
    }
    
    private void showMove(Point point) {
        // For example, with the offset at (30, 0), a press at (100, 100) stores (70, 100), and
        // dragging to (120, 100) gives an offset of (50, 0).
        delta.setLocation(point.x - startPoint.x, point.y - startPoint.y);
        revalidate();
        repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Dimension size = getSize();
        if (image != null) {
            // fit the image into the panel keeping its aspect ratio, then apply zoom and drag offset
            int targetWidth = size.width;
            int targetHeight = size.height;
            int sourceWidth = image.getWidth();
            int sourceHeight = image.getHeight();
            int newWidth = targetWidth;
            // Fits by width first: a 1000x500 image in an 800x600 panel gives 800x400, which fits,
            // while a 500x1000 image gives 800x1600 and falls to the height branch, giving
            // 300x600.
            int newHeight = (int) (targetWidth * ((double) sourceHeight / sourceWidth));
            if (newHeight > targetHeight) {
                newHeight = targetHeight;
                newWidth = (int) (targetHeight * ((double) sourceWidth / sourceHeight));
            }
            // Compound assignment truncates back to int; with scale 1.5 the 800x400 result becomes
            // 1200x600, and dx becomes -200 plus the drag offset.
            newWidth *= scale;
            newHeight *= scale;
            int dx = (targetWidth - newWidth) / 2 + delta.x;
            int dy = (targetHeight - newHeight) / 2 + delta.y;
            g.drawImage(image, dx, dy, newWidth, newHeight, null);
        }
    }

    /**
     * Only clears the offset; no repaint is requested here.
     */
    public void resetDelta() {
        delta.setLocation(0, 0);
    }
}

/*
 * Shows one rendered page image inside the panel, fitted to the panel with its aspect ratio kept,
 * enlarged or shrunk by the scale factor, centred, and panned by dragging. A mouse press stores an
 * anchor point and each drag turns the distance from that anchor into the shared delta offset.
 * Each drag then triggers a repaint, and paintComponent adds that delta to the centred position.
 * Callers supply the image and scale through the setters.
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

import net.jallenor.solutions.dms.client.config.ColorConfig;

@Slf4j
public class PdfRendererPanel extends JPanel {

    @Setter
    private BufferedImage image;

    @Setter
    private double scale = 1.0;

    /**
     * Anchor for the current drag: the press position minus the offset already applied.
     */
    private final Point startPoint = new Point(0, 0);
    /**
     * Current pan offset in pixels, added to the centred drawing position.
     */
    private final Point delta = new Point(0, 0);

    public PdfRendererPanel(final ColorConfig colorConfig) {
        this.setLayout(new BorderLayout());

        this.setBackground(colorConfig.getPDFRendererBackground());

        this.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                PdfRendererPanel.this.showMove(e.getPoint());
            }
        });
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Subtracting the existing delta lets a new drag continue from the last offset
                // instead of snapping back; with delta (30,0) and a press at (100,50) the anchor
                // is (70,50), so dragging to (110,50) gives delta (40,0).
                PdfRendererPanel.this.startPoint.setLocation(e.getPoint().x - PdfRendererPanel.this.delta.x, e.getPoint().y - PdfRendererPanel.this.delta.y);
            }
        });
    }

    private void showMove(final Point point) {
        this.delta.setLocation(point.x - this.startPoint.x, point.y - this.startPoint.y);
        this.revalidate();
        this.repaint();
    }

    @Override
    public void paintComponent(final Graphics g) {
        super.paintComponent(g);
        final Dimension size = this.getSize();

        if (this.image != null) {
            int targetWidth = size.width;
            int targetHeight = size.height;

            int sourceWidth = this.image.getWidth();
            int sourceHeight = this.image.getHeight();

            int newWidth = targetWidth;
            // Fit to width first: an 800x600 panel and a 1000x500 image give 800x400, which fits,
            // so the width rule stands.
            int newHeight = (int) (targetWidth * ((double) sourceHeight / (double) sourceWidth));
            // When fitting the width makes the page too tall, fit the height instead and derive
            // the width from it.
            if (newHeight > targetHeight) {
                newHeight = targetHeight;
                newWidth = (int) (targetHeight * ((double) sourceWidth / (double) sourceHeight));
            }

            // Scale is applied after fitting, so 1.0 means the whole page fits the panel.
            newWidth = (int) (newWidth * this.scale);
            newHeight = (int) (newHeight * this.scale);

            // Centring offset; it goes negative once the scaled image is wider than the panel,
            // e.g. 1200 wide in 800 gives -200 before the drag offset.
            final int dx = (targetWidth - newWidth) / 2 + this.delta.x;
            final int dy = (targetHeight - newHeight) / 2 + +this.delta.y;

            g.drawImage(this.image, dx, dy, newWidth, newHeight, null);
        }
    }

    /**
     * Does not repaint, so the centred position shows on the next paint, and the next press
     * re-anchors against a zero offset.
     */
    public void resetDelta() {
        this.delta.setLocation(0, 0);
    }

}

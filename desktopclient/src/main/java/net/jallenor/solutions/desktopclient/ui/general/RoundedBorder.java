/*
 * Border that draws a one-pixel rounded rectangle in the given paint, optionally dashed. Left and
 * right padding shrink the rectangle horizontally, while the border always reports fixed 1-pixel
 * insets.
 */
package net.jallenor.solutions.desktopclient.ui.general;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.RenderingHints;

import javax.swing.border.Border;

import lombok.RequiredArgsConstructor;

/**
 * A generic rounded border for any component.
 */
@RequiredArgsConstructor
public class RoundedBorder implements Border {

    private final Paint paint;
    private final int radius;
    private final boolean dashed;
    private final int paddingLeft;
    private final int paddingRight;

    public RoundedBorder(Paint paint, int radius, boolean dashed) {
        this(paint, radius, dashed, 0, 0);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(1, 1, 1, 1);
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // A copy of the Graphics is used so the antialiasing hint, paint and stroke do not carry
        // over into the component's other painting.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setPaint(paint);

        if (dashed) {
            float thickness = 1.0f;
            float length = 1.0f;
            float spacing = 1.0f;
            // With thickness, length and spacing all 1, the dash array is {0, 2}. Each zero-length
            // dash with square caps draws a one-pixel dot, followed by a 2 px gap, which gives a
            // dotted line.
            float[] array = {(length - 1.0f) * thickness, (spacing + 1.0f) * thickness};
            g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
                    thickness * 2.0f, array, 0.0f));
        }
        // Subtracting 1 keeps the right and bottom strokes inside the area, and both paddings are
        // taken off the width. For example, width 100 with paddings of 5 and 5 draws from x+5 with
        // width 89.
        g2d.drawRoundRect(x + paddingLeft, y, width - 1 - paddingLeft - paddingRight, height - 1, radius, radius);
    }

}

/*
 * Label that acts as a toolbar button. A mouse press fires an optional settable listener and the
 * action given at construction. While hovered it swaps to the hover icon and paints a rounded
 * background, and it can draw a small oval badge with text in the bottom-right corner. Painting
 * runs in order: hover background, then the label's icon and text, then the badge on top. Hover
 * and badge colors come from a holder built with a builder.
 */
package net.jallenor.solutions.desktopclient.ui.general;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;

import lombok.Builder;
import lombok.Data;
import lombok.Setter;

import net.jallenor.solutions.desktopclient.service.AppAction;

public class ToolbarIconButton extends JLabel {

    @Setter
    private ActionListener actionListener;
    private boolean isHovered = false;
    private ToolbarIconButtonColors colors;
    private Icon icon;
    private Icon hoverIcon;
    private String badge;

    @SuppressWarnings({"java:S1604", "java:S117"})
    public ToolbarIconButton(Icon imageIcon, Icon hoverIcon, ToolbarIconButtonColors colors, String tooltip, AppAction action) {
        super(imageIcon);
        this.icon = imageIcon;
        this.hoverIcon = hoverIcon;
        this.colors = colors;

        // Set the tooltip text
        setToolTipText(tooltip);

        // Handle mouse events for hover effects
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Fires on press rather than on click, so the action runs as soon as the button
                // goes down. When both the listener and the action are present, both run, listener
                // first.
                if (actionListener != null) {
                    actionListener.actionPerformed(new ActionEvent(ToolbarIconButton.this, ActionEvent.ACTION_PERFORMED, "ButtonClick"));
                }
                if (action != null) {
                    action.actionPerformed(new ActionEvent(ToolbarIconButton.this, ActionEvent.ACTION_PERFORMED, "ButtonClick"));
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // The flag only drives painting; the icon itself is swapped during the next
                // paintComponent.
                isHovered = true;
                repaint();  // Ensure the background is repainted for hover effect
            }

            @Override
            public void mouseExited(MouseEvent e) {
                isHovered = false;
                repaint();  // Remove hover effect when not hovered
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        drawHoverBackground(g);
        super.paintComponent(g);
        drawBadge((Graphics2D) g);
    }

    private void drawHoverBackground(Graphics g) {
        // The icon is chosen from the hover state on every paint; JLabel schedules another repaint
        // when setIcon changes the icon.
        if (isHovered) {
            // Draw a rounded rectangle as the hover background
            setIcon(hoverIcon);
            g.setColor(colors.getHoverBackground());
            // Fills the whole label with corner arcs of 30 px.
            g.fillRoundRect(0, 0, getWidth(), getHeight(), 30, 30);  // Rounded corners
        } else {
            setIcon(icon);
        }
    }

    private void drawBadge(Graphics2D g) {
        // Null or empty badge text draws nothing.
        if (badge != null && !badge.isEmpty()) {
            g.setFont(getFont().deriveFont(9f));
            FontMetrics fontMetrics = g.getFontMetrics();
            int paddingX = 2;
            int paddingY = 1;
            // For example, a digit 5 px wide with a font height of 12 gives 9 by 14. Since 9 < 14
            // the badge becomes 14 by 14, and the text shifts right by (14 - 9) / 2 = 2 to stay
            // centered.
            int badgeWidth = fontMetrics.stringWidth(badge) + paddingX * 2;
            int badgeHeight = fontMetrics.getHeight() + paddingY * 2;
            int xDelta = 0;
            if (badgeWidth < badgeHeight) {
                // make the badge a circle if the height is greater than the width
                xDelta = (badgeHeight - badgeWidth) / 2;
                badgeWidth = badgeHeight;
            }
            // Anchors the badge to the bottom-right corner of the label, so it overlaps the icon.
            int badgeX = getWidth() - badgeWidth;
            int badgeY = getHeight() - badgeHeight;

            // Draw the badge background
            g.setColor(colors.getBadgeBackground());
            g.fillOval(badgeX, badgeY, badgeWidth, badgeHeight);

            // Draw the badge text
            g.setColor(colors.getBadgeForeground());
            // The baseline sits the top padding plus the font ascent below the top of the badge.
            g.drawString(badge, badgeX + paddingX + xDelta, badgeY + paddingY + fontMetrics.getAscent());
        }
    }

    public void setBadge(String badge) {
        this.badge = badge;
        // revalidate and repaint make the new badge text appear on the next paint.
        revalidate();
        repaint();
    }

    /**
     * Built with Lombok's builder. The hover background is read only while hovered, and the badge
     * colors only when a badge is set.
     */
    @Data
    @Builder
    public static class ToolbarIconButtonColors {
        private Color hoverBackground;
        private Color badgeBackground;
        private Color badgeForeground;
    }
}

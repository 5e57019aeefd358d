/*
 * Draws a fixed 56-pixel square button that runs a Swing Action when clicked. When selected, it
 * shows its icon, drawn at 32 pixels, centered inside a filled circle. The tooltip comes from the
 * action's name, and selection changes only from outside through the generated setter.
 */
package net.jallenor.solutions.dms.client.ui.general.appview;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

import lombok.Getter;
import lombok.Setter;

import net.jallenor.solutions.desktopclient.config.ColorConfig;

public class AppViewButton extends JComponent {

    private final Action action;
    private final ImageIcon icon;
    private final ColorConfig colorConfig;
    @Setter @Getter
    private boolean selected = false;

    public AppViewButton(Action action, ImageIcon icon, ColorConfig colorConfig) {
        this.action = action;
        this.icon = icon;
        this.colorConfig = colorConfig;
        setAlignmentX(CENTER_ALIGNMENT);

        setFocusable(false);

        // Requires the action to have a NAME value, since toString on null throws.
        setToolTipText(action.getValue(Action.NAME).toString());

        applySize(56);

        addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent e) {
                onMouseClicked();
            }
        });
    }

    private void applySize(int widthHeight) {

        Dimension size = new Dimension(widthHeight, widthHeight);

        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
    }

    private void onMouseClicked() {
        // The event carries this button as its source and an empty command string.
        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2d = (Graphics2D) g;

        if (selected) {
            g2d.setColor(colorConfig.getSelectionBackground());
            g2d.fillOval(0, 0, getWidth(), getHeight());
        }


        int iconWidth = 32;
        int iconHeight = 32;

        int dx = (getWidth() - iconWidth) / 2;
        int dy = (getHeight() - iconHeight) / 2;

        // The centering offsets force the icon to 32 by 32: at 56 pixels, dx and dy are 12, so the
        // image is drawn at 12,12 and scaled to 56 minus 24.
        g2d.drawImage(icon.getImage(), dx, dy, getWidth() - 2*dx, getHeight() - 2*dy, this);
    }
}

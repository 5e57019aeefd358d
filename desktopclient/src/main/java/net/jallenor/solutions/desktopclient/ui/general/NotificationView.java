/*
 * Toast-style panel shown near the top right of the frame's layered pane. Each updateMessage sizes
 * the panel to the text and shows it. After a pause it slides right a few pixels per timer tick
 * until it has left the frame, then removes itself and passes itself to the onClose callback. A
 * new message stops the previous timer, so each view has at most one timer running.
 */
package net.jallenor.solutions.desktopclient.ui.general;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.Timer;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class NotificationView extends JPanel {

    private static final int MIN_WIDTH = 200;
    private static final int PADDING_TOP = 50;
    private static final int PADDING_RIGHT = 20;
    /**
     * Tick interval of the slide-out; at 4 px per tick the panel moves about 800 px per second,
     * though Swing timers can fire more slowly.
     */
    public static final int TIMER_DELAY_MS = 5;
    public static final int TIMER_INITIAL_DELAY_MS = 1500;
    public static final int MOVE_DELTA_PX = 4;
    private final JLabel messageLabel;
    private final JFrame parent;
    private final Consumer<NotificationView> onClose;
    private Timer timer;

    public NotificationView(JFrame parent, Color borderColor, Consumer<NotificationView> onClose) {
        this.parent = parent;
        this.onClose = onClose;
        // The panel goes on MODAL_LAYER, above the normal content, and has no size or position
        // until the first updateMessage.
        parent.getLayeredPane().add(this, JLayeredPane.MODAL_LAYER);
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(borderColor),
                BorderFactory.createEmptyBorder(10, 10, 10, 10)
        ));
        add(messageLabel = new JLabel(), BorderLayout.CENTER);
    }

    public void updateMessage(String message) {
        if (timer != null) {
            timer.stop();
        }
        // Newlines become br tags because a JLabel shows HTML text across several lines.
        messageLabel.setText("<html><body>"
                + message.replaceAll("\n", "<br/>")
                + "</body></html>");
        // The width is the label's preferred width plus the border insets, with a minimum of 200.
        // The 1 px line plus 10 px padding makes each inset 11, so a 150 px label gives max(172,
        // 200) = 200.
        setPreferredSize(new Dimension(
                Math.max(messageLabel.getPreferredSize().width + getInsets().left + getInsets().right, MIN_WIDTH),
                messageLabel.getPreferredSize().height + getInsets().top + getInsets().bottom));
        setSize(getPreferredSize());
        // Puts the right edge 20 px inside the frame's width and the top 50 px down.
        setLocation(parent.getWidth() - getWidth() - PADDING_RIGHT, PADDING_TOP);
        setVisible(true);
        // The first tick fires after 1.5 s and later ticks every 5 ms.
        timer = new Timer(TIMER_DELAY_MS, evt -> hideMessage());
        timer.setInitialDelay(TIMER_INITIAL_DELAY_MS);
        timer.start();
    }

    private void hideMessage() {
        setLocation(getLocation().x + MOVE_DELTA_PX, getLocation().y);
        // Removal starts once the left edge is past the frame width, so the panel is fully off the
        // right side.
        if (getLocation().x > parent.getWidth()) {
            removeMessage();
        }
    }

    private void removeMessage() {
        // Stopping the timer first ends the ticks; the callback then gets this view before it is
        // hidden and taken off the layered pane.
        timer.stop();
        onClose.accept(this);
        setVisible(false);
        parent.getLayeredPane().remove(this);
    }

}

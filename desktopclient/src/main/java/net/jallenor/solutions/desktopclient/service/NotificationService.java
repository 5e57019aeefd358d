/*
 * Shows translated notifications over the parent frame, keeping at most one NotificationView per
 * message id so that repeated calls update the same view.
 */
package net.jallenor.solutions.desktopclient.service;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.ui.general.NotificationView;

@RequiredArgsConstructor
@Setter
public class NotificationService {

    private final ColorConfig colorConfig;

    private final I18nService i18n;

    private JFrame parentFrame;

    private final Map<String, NotificationView> currentMessages = new HashMap<>();


    public void showMessage(String messageId, String message) {
        // Does nothing until a parent frame has been set through the generated setter.
        if (parentFrame != null) {
            NotificationView notificationView = currentMessages.computeIfAbsent(messageId, s ->
                new NotificationView(parentFrame, colorConfig.getBorderColor(), e -> {
                    // The view's callback drops its entry, so the next message with that id builds
                    // a new view.
                    currentMessages.remove(messageId);
                }));
            notificationView.updateMessage(i18n.t(message));
        }
    }
}

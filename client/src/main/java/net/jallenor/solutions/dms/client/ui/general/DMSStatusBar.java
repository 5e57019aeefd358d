/*
 * Builds the status bar along the bottom of the window. The app name and current client sit on the
 * left; the user name, a hidden error icon and the build version sit on the right. setUsername and
 * setClient update the labels from outside. An ErrorController listener reveals the error icon
 * when an error arrives, and clicking the icon opens the error list for the main frame.
 */
package net.jallenor.solutions.dms.client.ui.general;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.desktopclient.ui.UIUtils;
import net.jallenor.solutions.dms.client.config.AppColorConfig;
import net.jallenor.solutions.dms.client.config.AppConfig;
import net.jallenor.solutions.dms.client.controller.ErrorController;
import net.jallenor.solutions.dms.client.model.AppError;

import org.springframework.boot.info.BuildProperties;
import org.springframework.boot.info.GitProperties;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class DMSStatusBar extends JPanel {

    private final AppConfig appConfig;
    private final AppColorConfig colorConfig;
    private final ErrorController errorController;
    private final UIUtils uiUtils;
    private final AboutWindow aboutWindow;
    private final BuildProperties buildProperties;
    private final GitProperties gitProperties;

    private JLabel userLabel;
    private JLabel clientLabel;
    private JLabel errorLabel;


    /**
     * Runs once after injection; the label fields stay null until then, so setUsername and
     * setClient must not be called earlier.
     */
    @PostConstruct
    public void createUI() {
        setLayout(new BorderLayout());
        setBackground(this.colorConfig.getBarBackground());
        // Two-pixel line across the top only, in the separator colour.
        setBorder(BorderFactory.createMatteBorder(2,0,0,0, this.colorConfig.getSeparatorColor()));

        JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5,0));
        leftPanel.setBackground(Color.GREEN);
        // Not opaque, so the fill colour set above is not painted and the bar background shows
        // through.
        leftPanel.setOpaque(false);
        // The strut width comes from getBarInsets: 10 pixels on each side.
        leftPanel.add(Box.createHorizontalStrut(getBarInsets().left));
        leftPanel.add(new JLabel(this.appConfig.getName()));
        leftPanel.add(clientLabel = new JLabel(""));

        add(leftPanel, BorderLayout.WEST);

        JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5,0));
        rightPanel.setBackground(Color.red);
        rightPanel.setOpaque(false);
        rightPanel.add(userLabel = new JLabel(""));
        rightPanel.add(errorLabel = new JLabel());
        rightPanel.add(new JLabel(getFullVersion()));
        rightPanel.add(Box.createHorizontalStrut(getBarInsets().right));
        add(rightPanel, BorderLayout.EAST);

        this.errorLabel.setVisible(false);
        this.errorLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                DMSStatusBar.this.onErrorLabelClicked();
            }
        });

        // The error icon appears on the first error, and nothing here hides it again.
        this.errorController.getErrorReceivedListeners().add(this::onErrorReceived);
    }


    private String getFullVersion() {
       // Gives the build name, the version and the short Git commit id in brackets.
       return this.buildProperties.getName() + " " + this.buildProperties.getVersion() + " [" + this.gitProperties.getShortCommitId() + "]";
    }


    private Insets getBarInsets() {
        return new Insets(0, 10, 0, 10);
    }


    public void setUsername(String username) {
        this.userLabel.setText(username);
    }


    public void setClient(String client) {
        // Example: "North" gives " - North" after the app name; null or an empty string clears the
        // label.
        this.clientLabel.setText(client != null && !client.isEmpty() ? " - " + client : "");
    }


    private void onErrorReceived(AppError error) {
        this.errorLabel.setIcon(this.uiUtils.getImageIcon("error-16.png"));
        this.errorLabel.setVisible(true);
    }


    private void onErrorLabelClicked() {
        this.errorController.showErrors(this.uiUtils.findMainFrame(this));
    }
}

/*
 * Shows a modal, fixed-size dialog with the bundled release-notes HTML in a scrolling pane and a
 * single OK button. The static entry point builds the content, packs, centres the dialog over the
 * parent and then shows it. Showing it blocks the caller until OK hides it. The title and button
 * text come from the I18nService passed in.
 */
package net.jallenor.solutions.dms.client.ui.general;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.jallenor.solutions.desktopclient.service.I18nService;

import org.springframework.util.StreamUtils;

public class ReleaseNotesWindow extends JDialog {

    private final I18nService i18n;

    /**
     * Order matters here. createUI must run before pack so that the 400x400 scroll pane sets the
     * dialog's size. center must follow pack because it reads the packed width and height. Because
     * the dialog is modal, setVisible blocks until OK is pressed.
     */
    public static void showReleaseNotesWindow(JFrame parent, I18nService i18n) {
        var window = new ReleaseNotesWindow(parent, i18n);
        window.createUI();
        window.pack();
        window.center();
        window.setVisible(true);
    }

    public ReleaseNotesWindow(JFrame parent, I18nService i18n) {
        super(parent);
        this.i18n = i18n;
        setResizable(false);
        setModal(true);
        setLocationRelativeTo(parent);
        getContentPane().setLayout(new BorderLayout());
        setTitle(i18n.t("releaseNotes.title"));
    }

    private void createUI() {
        // --- Button Panel ---
        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new FlowLayout());
        JButton okButton = new JButton(i18n.t("button.ok"));
        okButton.addActionListener((event) -> setVisible(false));
        btnPanel.add(okButton);

        // --- HTML Content ---
        JEditorPane editorPane = new JEditorPane();
        editorPane.setEditable(false);
        editorPane.setContentType("text/html");
        editorPane.setFocusable(false);
        try {
            // Reads the resource from the classpath root as UTF-8. A read failure is rethrown
            // unchecked and escapes showReleaseNotesWindow.
            String htmlContent = StreamUtils.copyToString(
                    getClass().getResourceAsStream("/release-notes.html"), StandardCharsets.UTF_8);

            editorPane.setText(htmlContent);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // --- ScrollPane ---
        JScrollPane scrollPane = new JScrollPane(editorPane);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setPreferredSize(new Dimension(400, 400));

        // --- Layout ---
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(btnPanel, BorderLayout.SOUTH);

        // Deferred so that it runs after the events already queued, which leaves the pane scrolled
        // to the top of the notes.
        SwingUtilities.invokeLater(() -> scrollPane.getVerticalScrollBar().setValue(0));
    }

    private void center() {
        // Example: a parent at x=100 with width 1000 and a dialog of width 400 gives x = 100 +
        // (1000 - 400) / 2 = 400.
        int x = getParent().getX() + ((getParent().getWidth() - getWidth()) / 2);
        int y = getParent().getY() + ((getParent().getHeight() - getHeight()) / 2);
        setLocation(x, y);
    }
}

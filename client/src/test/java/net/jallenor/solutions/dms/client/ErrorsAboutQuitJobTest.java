/*
 * Checks the client's error list, its about and release-notes dialogs, and its quit flow on the
 * live, logged-in main frame. The tests share one Spring context: logIn signs in as admin only
 * while unauthenticated, and the later tests rely on that session. Modal dialogs are opened with
 * invokeLater, found with awaitWindow, and closed by clicking a button or hiding them. The quit
 * test runs the preferences' shutdown hooks directly, disposes the frame and discards the context
 * with @DirtiesContext.
 */
package net.jallenor.solutions.dms.client;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.stream.IntStream;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.dms.client.controller.ErrorController;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.AppError;
import net.jallenor.solutions.dms.client.model.ErrorCode;
import net.jallenor.solutions.dms.client.model.LocalizedText;
import net.jallenor.solutions.dms.client.service.LocalStorageService;
import net.jallenor.solutions.dms.client.ui.general.DMSStatusBar;
import net.jallenor.solutions.dms.client.ui.general.ReleaseNotesWindow;
import net.jallenor.solutions.dms.client.ui.general.error.ErrorPanel;
import net.jallenor.solutions.dms.client.ui.general.error.ErrorShowPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.info.BuildProperties;
import org.springframework.boot.info.GitProperties;
import org.springframework.test.annotation.DirtiesContext;

/**
 * Errors, about and release notes, and quit, as the program runs them: its own beans, its main frame shown
 * and logged in at the stand-in on http://localhost:8090 (must be running). Needs a display (xvfb-run). The tests share one
 * fresh context, logged in before the first; the quit test ends it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ErrorsAboutQuitJobTest extends ClientJobTestBase {

    @Autowired
    private ErrorController errorController;
    @Autowired
    private ErrorPanel errorPanel;
    @Autowired
    private DMSStatusBar statusBar;
    @Autowired
    private BuildProperties buildProperties;
    @Autowired
    private GitProperties gitProperties;
    @Autowired
    private AppPreferences appPreferences;
    @Autowired
    private LocalStorageService localStorageService;

    @BeforeEach
    void logIn() throws Exception {
        // Only the first test to run logs in; the others reuse the session.
        if (!authService.isAuthenticated()) {
            loginAs("admin", "admin");
            // The login panel disappearing marks a completed login.
            awaitTrue(() -> !loginPanel.isShowing());
        }
    }

    @Test
    @Order(1)
    void failingSearchAddsARowToTheErrorListThatTheStatusBarIconOpensAndShowsItsDetails() throws Exception {
        // the list was sorted in an earlier session (the table restores its sort keys from the preferences)
        EventQueue.invokeAndWait(() -> errorPanel.getTable().getRowSorter().toggleSortOrder(1));
        // A random text, so the search finds nothing and fails with documentSearchEmpty, carrying
        // the text as its single parameter.
        String text = "errors-" + UUID.randomUUID();
        int before = errorController.getErrors().size();

        // The search text is passed as the event's action command.
        EventQueue.invokeAndWait(() -> actionService.getAction(Actions.search)
                .actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, text)));
        Window errorDialog = awaitWindow(w -> contentOf(w) instanceof ErrorShowPane);
        // The error just reported is the last one in the controller's list.
        AppError error = errorController.getErrors().getLast();
        assertThat(errorController.getErrors()).hasSize(before + 1);
        assertThat(error.getErrorCode()).isEqualTo(ErrorCode.documentSearchEmpty);
        assertThat(error.getParams()).containsExactly(text);

        click(errorDialog, "Details");
        // Details opens a second option pane, distinct from the error dialog, whose message names
        // the exception class.
        Window details = awaitWindow(w -> w != errorDialog && contentOf(w) instanceof JOptionPane pane
                && String.valueOf(pane.getMessage()).contains("DocumentSearchResultEmptyException"));
        EventQueue.invokeAndWait(() -> details.setVisible(false));
        click(errorDialog, "OK");
        awaitTrue(() -> !errorDialog.isShowing());

        // The error icon is the visible status-bar label that has an icon.
        JLabel errorIcon = find(statusBar, JLabel.class, l -> l.isVisible() && l.getIcon() != null);
        // A single MOUSE_CLICKED event with a click count of 1 is enough to open the error panel.
        EventQueue.invokeLater(() -> errorIcon.dispatchEvent(
                new MouseEvent(errorIcon, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
        awaitTrue(errorPanel::isShowing);
        var table = errorPanel.getTable();
        assertThat(table.getRowCount()).isEqualTo(before + 1);
        // Column 0 holds LocalizedText values; one of them must carry the search text as a
        // parameter.
        assertThat(IntStream.range(0, table.getRowCount()).mapToObj(row -> (LocalizedText) table.getValueAt(row, 0)))
                .anyMatch(message -> message.getParams().contains(text));
        EventQueue.invokeAndWait(() -> SwingUtilities.getWindowAncestor(errorPanel).setVisible(false));
    }

    @Test
    @Order(2)
    void aboutShowsNameVersionAndCommitAndReleaseNotesShowTheNotesPage() throws Exception {
        // Waits for the main frame to be active before each dialog is opened.
        awaitMainFrameActive();
        EventQueue.invokeLater(() -> actionService.getAction(Actions.about).actionPerformed(null));
        Window about = awaitWindow(w -> contentOf(w) instanceof JOptionPane);
        String aboutText = String.valueOf(((JOptionPane) contentOf(about)).getMessage());
        assertThat(((JDialog) about).getTitle()).isEqualTo("About DMS Client");
        // Version and commit come from the build and git property beans, so the check follows
        // whatever build is running.
        assertThat(aboutText).contains("DMS Client", buildProperties.getVersion(), gitProperties.getShortCommitId());
        EventQueue.invokeAndWait(() -> about.setVisible(false));

        awaitMainFrameActive();
        EventQueue.invokeLater(() -> actionService.getAction(Actions.releaseNotes).actionPerformed(null));
        Window notes = awaitWindow(ReleaseNotesWindow.class::isInstance);
        assertThat(((JDialog) notes).getTitle()).isEqualTo("Release notes");
        String page = find(notes, JEditorPane.class, p -> true).getText();
        // The shown page must contain the first h2 heading of the bundled release-notes resource.
        assertThat(page).contains(heading(resource("/release-notes.html")));
        click(notes, "OK");
        awaitTrue(() -> !notes.isShowing());
    }

    @Test
    @Order(3)
    @DirtiesContext
    void quitAsksFirstThenTheShutdownHooksLogOutAndClearTheTempFolder() throws Exception {
        // The file name only serves to get a path; its parent is the temp folder that the shutdown
        // hooks must delete.
        Path tempFolder = localStorageService.getTempFilePath("x").getParent();
        assertThat(tempFolder).isDirectory();

        awaitMainFrameActive();
        EventQueue.invokeLater(() -> actionService.getAction(Actions.quit).actionPerformed(null));
        Window confirm = awaitWindow(w -> contentOf(w) instanceof JOptionPane pane
                && "Do you really want to quit?".equals(pane.getMessage()));
        // The "No" label comes from UIManager, so the click matches in any locale.
        String no = UIManager.getString("OptionPane.noButtonText");
        click(confirm, no);
        awaitTrue(() -> !confirm.isShowing());
        assertThat(mainFrame.getFrame().isShowing()).isTrue();
        assertThat(authService.isAuthenticated()).isTrue();

        // "Yes" runs MainFrame.closeMainFrame: these hooks, then System.exit
        EventQueue.invokeAndWait(appPreferences::shutdown);
        assertThat(authService.isAuthenticated()).isFalse();
        assertThat(Files.exists(tempFolder)).isFalse();
        // Disposing the frame ends this context's UI before @DirtiesContext discards the context.
        EventQueue.invokeAndWait(mainFrame.getFrame()::dispose);
    }

    private static String resource(String name) throws IOException {
        // Reads the whole resource as UTF-8; try-with-resources closes the stream.
        try (InputStream in = ErrorsAboutQuitJobTest.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String heading(String html) {
        // Returns the text between the first h2 open tag and the first closing tag; + 4 skips the
        // four characters of the open tag. For example, "<h2>Notes</h2>" gives "Notes".
        return html.substring(html.indexOf("<h2>") + 4, html.indexOf("</h2>"));
    }
}

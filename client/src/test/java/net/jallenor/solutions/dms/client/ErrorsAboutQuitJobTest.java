package net.jallenor.solutions.dms.client;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.stream.IntStream;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.ui.general.MainFrame;
import net.jallenor.solutions.dms.client.controller.ErrorController;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.AppError;
import net.jallenor.solutions.dms.client.model.ErrorCode;
import net.jallenor.solutions.dms.client.model.LocalizedText;
import net.jallenor.solutions.dms.client.service.DmsActionService;
import net.jallenor.solutions.dms.client.service.LocalStorageService;
import net.jallenor.solutions.dms.client.ui.general.DMSStatusBar;
import net.jallenor.solutions.dms.client.ui.general.DmsAppDelegate;
import net.jallenor.solutions.dms.client.ui.general.LoginPanel;
import net.jallenor.solutions.dms.client.ui.general.ReleaseNotesWindow;
import net.jallenor.solutions.dms.client.ui.general.error.ErrorPanel;
import net.jallenor.solutions.dms.client.ui.general.error.ErrorShowPane;
import net.jallenor.solutions.dms.security.service.AuthService;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.info.BuildProperties;
import org.springframework.boot.info.GitProperties;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.annotation.DirtiesContext.ClassMode;

/**
 * Jobs 5-7 of issue 7 (errors, about and release notes, quit) as the program runs them: its own beans, its main frame shown
 * and logged in at the stand-in on http://localhost:8090 (must be running). Needs a display (xvfb-run). The tests share one
 * fresh context, logged in before the first; the quit test ends it.
 */
@SpringBootTest
@DirtiesContext(classMode = ClassMode.BEFORE_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ErrorsAboutQuitJobTest {

    static {
        System.setProperty("spring.profiles.active", "win");
        System.setProperty("java.awt.headless", "false");
    }

    @Autowired
    private MainFrame mainFrame;
    @Autowired
    private DmsAppDelegate appDelegate;
    @Autowired
    private LoginPanel loginPanel;
    @Autowired
    private AuthService authService;
    @Autowired
    private DmsActionService actionService;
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
    void showMainFrameAndLogIn() throws Exception {
        if (mainFrame.getFrame().isShowing()) {
            return;
        }
        EventQueue.invokeAndWait(() -> {
            mainFrame.initUI();
            mainFrame.showMainFrame();
        });
        EventQueue.invokeLater(() -> appDelegate.onPrepareLogin(null));
        awaitTrue(loginPanel::isShowing);
        EventQueue.invokeAndWait(() -> {
            find(loginPanel, JTextField.class, f -> !(f instanceof JPasswordField)).orElseThrow().setText("admin");
            find(loginPanel, JPasswordField.class, f -> true).orElseThrow().setText("admin");
            SwingUtilities.getRootPane(loginPanel).getDefaultButton().doClick();
        });
        awaitTrue(authService::isAuthenticated);
        awaitTrue(() -> !loginPanel.isShowing());
    }

    @Test
    @Order(1)
    void failingSearchAddsARowToTheErrorListThatTheStatusBarIconOpensAndShowsItsDetails() throws Exception {
        // the list was sorted in an earlier session (the table restores its sort keys from the preferences)
        EventQueue.invokeAndWait(() -> errorPanel.getTable().getRowSorter().toggleSortOrder(1));
        String text = "job7b-" + UUID.randomUUID();
        int before = errorController.getErrors().size();

        EventQueue.invokeAndWait(() -> actionService.getAction(Actions.search)
                .actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, text)));
        Window errorDialog = awaitWindow(w -> contentOf(w) instanceof ErrorShowPane);
        AppError error = errorController.getErrors().getLast();
        assertThat(errorController.getErrors()).hasSize(before + 1);
        assertThat(error.getErrorCode()).isEqualTo(ErrorCode.documentSearchEmpty);
        assertThat(error.getParams()).containsExactly(text);

        clickLater(find(errorDialog, AbstractButton.class, b -> "Details".equals(b.getText())).orElseThrow());
        Window details = awaitWindow(w -> w != errorDialog && contentOf(w) instanceof JOptionPane pane
                && String.valueOf(pane.getMessage()).contains("DocumentSearchResultEmptyException"));
        EventQueue.invokeAndWait(() -> details.setVisible(false));
        clickLater(find(errorDialog, AbstractButton.class, b -> "OK".equals(b.getText())).orElseThrow());
        awaitTrue(() -> !errorDialog.isShowing());

        JLabel errorIcon = find(statusBar, JLabel.class, l -> l.isVisible() && l.getIcon() != null).orElseThrow();
        EventQueue.invokeLater(() -> errorIcon.dispatchEvent(
                new MouseEvent(errorIcon, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
        awaitTrue(errorPanel::isShowing);
        var table = errorPanel.getTable();
        assertThat(table.getRowCount()).isEqualTo(before + 1);
        assertThat(IntStream.range(0, table.getRowCount()).mapToObj(row -> (LocalizedText) table.getValueAt(row, 0)))
                .anyMatch(message -> message.getParams().contains(text));
        EventQueue.invokeAndWait(() -> SwingUtilities.getWindowAncestor(errorPanel).setVisible(false));
    }

    @Test
    @Order(2)
    void aboutShowsNameVersionAndCommitAndReleaseNotesShowTheNotesPage() throws Exception {
        focusMainFrame();
        EventQueue.invokeLater(() -> actionService.getAction(Actions.about).actionPerformed(null));
        Window about = awaitWindow(w -> contentOf(w) instanceof JOptionPane);
        String aboutText = String.valueOf(((JOptionPane) contentOf(about)).getMessage());
        assertThat(((JDialog) about).getTitle()).isEqualTo("About DMS Client");
        assertThat(aboutText).contains("DMS Client", buildProperties.getVersion(), gitProperties.getShortCommitId());
        EventQueue.invokeAndWait(() -> about.setVisible(false));

        focusMainFrame();
        EventQueue.invokeLater(() -> actionService.getAction(Actions.releaseNotes).actionPerformed(null));
        Window notes = awaitWindow(ReleaseNotesWindow.class::isInstance);
        assertThat(((JDialog) notes).getTitle()).isEqualTo("Release notes");
        String page = find(notes, JEditorPane.class, p -> true).orElseThrow().getText();
        assertThat(page).contains(heading(resource("/release-notes.html")));
        clickLater(find(notes, AbstractButton.class, b -> "OK".equals(b.getText())).orElseThrow());
        awaitTrue(() -> !notes.isShowing());
    }

    @Test
    @Order(3)
    @DirtiesContext
    void quitAsksFirstThenTheShutdownHooksLogOutAndClearTheTempFolder() throws Exception {
        Path tempFolder = localStorageService.getTempFilePath("x").getParent();
        assertThat(tempFolder).isDirectory();

        focusMainFrame();
        EventQueue.invokeLater(() -> actionService.getAction(Actions.quit).actionPerformed(null));
        Window confirm = awaitWindow(w -> contentOf(w) instanceof JOptionPane pane
                && "Do you really want to quit?".equals(pane.getMessage()));
        String no = UIManager.getString("OptionPane.noButtonText");
        clickLater(find(confirm, AbstractButton.class, b -> no.equals(b.getText())).orElseThrow());
        awaitTrue(() -> !confirm.isShowing());
        assertThat(mainFrame.getFrame().isShowing()).isTrue();
        assertThat(authService.isAuthenticated()).isTrue();

        // "Yes" runs MainFrame.closeMainFrame: these hooks, then System.exit
        EventQueue.invokeAndWait(appPreferences::shutdown);
        assertThat(authService.isAuthenticated()).isFalse();
        assertThat(Files.exists(tempFolder)).isFalse();
        EventQueue.invokeAndWait(mainFrame.getFrame()::dispose);
    }

    /** The program runs these actions only from its focused main frame, as after a click into it. */
    private void focusMainFrame() throws Exception {
        EventQueue.invokeAndWait(() -> {
            mainFrame.getFrame().toFront();
            mainFrame.getFrame().requestFocus();
        });
        awaitTrue(() -> mainFrame.getFrame().isFocused());
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = ErrorsAboutQuitJobTest.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String heading(String html) {
        return html.substring(html.indexOf("<h2>") + 4, html.indexOf("</h2>"));
    }

    private static Component contentOf(Window window) {
        return window instanceof JDialog dialog && dialog.getContentPane().getComponentCount() > 0
                ? dialog.getContentPane().getComponent(0) : null;
    }

    private static void clickLater(AbstractButton button) {
        EventQueue.invokeLater(button::doClick);
    }

    private static <T extends Component> Optional<T> find(Container root, Class<T> type, Predicate<T> condition) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && condition.test(type.cast(c))) {
                return Optional.of(type.cast(c));
            }
            Optional<T> found = c instanceof Container container ? find(container, type, condition) : Optional.empty();
            if (found.isPresent()) {
                return found;
            }
        }
        return Optional.empty();
    }

    private static Window awaitWindow(Predicate<Window> condition) throws Exception {
        awaitTrue(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && condition.test(w)));
        return Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && condition.test(w)).findFirst().orElseThrow();
    }

    private static void awaitTrue(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.call()) {
            assertThat(System.currentTimeMillis()).as("waiting for the UI").isLessThan(end);
            Thread.sleep(100);
        }
    }
}

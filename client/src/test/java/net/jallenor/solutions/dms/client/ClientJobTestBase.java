package net.jallenor.solutions.dms.client;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.FocusManager;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.jallenor.solutions.desktopclient.ui.general.MainFrame;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.service.DmsActionService;
import net.jallenor.solutions.dms.client.ui.general.DmsAppDelegate;
import net.jallenor.solutions.dms.client.ui.general.LoginPanel;
import net.jallenor.solutions.dms.client.ui.general.document.list.DocumentTablePanel;
import net.jallenor.solutions.dms.client.ui.general.tag.tree.TagTreePanel;
import net.jallenor.solutions.dms.security.service.AuthService;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.annotation.DirtiesContext.ClassMode;

/**
 * The program's beans as Spring joins them, its main frame shown and in front, driven through its actions and dialogs
 * against the stand-in on http://localhost:8090 (which must be running). Needs a display (xvfb-run). Each test class
 * starts afresh, whatever ran before it: a new context, the windows of earlier ones closed.
 */
@SpringBootTest
@DirtiesContext(classMode = ClassMode.BEFORE_CLASS)
abstract class ClientJobTestBase {

    static {
        // Set in the static block so they apply before the Spring context and the AWT toolkit
        // start. Robot and real windows fail in headless mode.
        System.setProperty("spring.profiles.active", "win");
        System.setProperty("java.awt.headless", "false");
    }

    @Autowired
    protected MainFrame mainFrame;
    @Autowired
    protected DmsAppDelegate appDelegate;
    @Autowired
    protected LoginPanel loginPanel;
    @Autowired
    protected AuthService authService;
    @Autowired
    protected DmsActionService actionService;
    @Autowired
    protected TagTreePanel tagTreePanel;
    @Autowired
    protected DocumentTablePanel documentTablePanel;
    @Autowired
    private ThreadPoolTaskExecutor applicationTaskExecutor;

    @BeforeAll
    static void closeEarlierWindows() throws Exception {
        // Window.getWindows spans the whole JVM, including windows of earlier contexts. Left open,
        // they would be matched by awaitWindow and showingDialogs.
        EventQueue.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    @BeforeEach
    void showMainFrame() throws Exception {
        EventQueue.invokeAndWait(() -> {
            // initUI runs only while the delegate has no listeners. Later tests in the same
            // context only show the frame again.
            if (appDelegate.getListeners().isEmpty()) {
                mainFrame.initUI();
            }
            mainFrame.showMainFrame();
        });
        awaitMainFrameActive();
    }

    /** Some actions only run while the main frame is the active window. */
    protected void awaitMainFrameActive() throws Exception {
        EventQueue.invokeAndWait(() -> {
            mainFrame.getFrame().toFront();
            mainFrame.getFrame().requestFocus();
        });
        // The window system grants focus asynchronously, and toFront and requestFocus only ask for
        // it, so the active window is polled.
        awaitTrue(() -> FocusManager.getCurrentManager().getActiveWindow() == mainFrame.getFrame());
    }

    /** Fires the action as its menu item does (later on the EDT, since it may open a modal dialog). */
    protected void fire(Actions action, String command) {
        // With invokeAndWait, a modal dialog opened by the action would block this thread until
        // closed, and the test could never fill it in.
        EventQueue.invokeLater(() -> actionService.getAction(action)
                .actionPerformed(new ActionEvent(mainFrame.getFrame(), ActionEvent.ACTION_PERFORMED, command)));
    }

    /** Logs out if needed, then logs in through the login dialog to the backend "local" (the stand-in). */
    protected void loginAs(String username, String password) throws Exception {
        if (authService.isAuthenticated()) {
            // Logout must finish before the login action fires, or the login could start while
            // still authenticated.
            fire(Actions.logout, null);
            awaitTrue(() -> !authService.isAuthenticated());
        }
        fire(Actions.login, null);
        submitLogin("local", username, password);
        awaitTrue(authService::isAuthenticated);
        // Logging in starts background loads. Waiting for them keeps late results from landing in
        // the middle of the next step.
        awaitIdle();
    }

    /** Logs in as admin unless logged in, and waits until the tag tree has selected its first tag. */
    protected void loggedInAsAdmin() throws Exception {
        if (!authService.isAuthenticated()) {
            loginAs("admin", "admin");
            // Only after a fresh login: the tag tree loads in the background and selects its first
            // tag when done.
            awaitTrue(() -> tagTreePanel.getSelectedNode() != null);
        }
    }

    /** Waits until the background jobs (tag tree, document list, preview) have been quiet for half a second. */
    protected void awaitIdle() throws Exception {
        int[] quiet = {0};
        awaitTrue(() -> {
            // The count resets whenever a job runs or waits in the queue. The queue is checked
            // too, because a task not yet picked up leaves the active count at 0. await polls
            // every 100 ms, so 5 quiet looks in a row come to about half a second.
            quiet[0] = applicationTaskExecutor.getActiveCount() == 0
                    && applicationTaskExecutor.getThreadPoolExecutor().getQueue().isEmpty() ? quiet[0] + 1 : 0;
            return quiet[0] >= 5;
        });
    }

    /** Fills in the showing login dialog (choosing the backend by name, unless null) and confirms it. */
    protected void submitLogin(String backend, String username, String password) throws Exception {
        awaitTrue(loginPanel::isShowing);
        EventQueue.invokeAndWait(() -> {
            JComboBox<?> backends = find(loginPanel, JComboBox.class, c -> true);
            // A null or unknown name keeps the current selection. If names repeat, the last match
            // wins.
            for (int i = 0; backend != null && i < backends.getItemCount(); i++) {
                if (backend.equals(String.valueOf(backends.getItemAt(i)))) {
                    backends.setSelectedIndex(i);
                }
            }
            find(loginPanel, JPasswordField.class, f -> true).setText(password);
            // JPasswordField extends JTextField, so without the filter the password field could be
            // filled with the user name.
            find(loginPanel, JTextField.class, f -> !(f instanceof JPasswordField)).setText(username);
            SwingUtilities.getRootPane(loginPanel).getDefaultButton().doClick();
        });
    }

    /** Waits for a message or error dialog, closes it and returns its message. */
    protected static String closeMessage() throws Exception {
        JOptionPane pane = await(() -> dialogWith(JOptionPane.class));
        String message = onEdt(() -> String.valueOf(pane.getMessage()));
        // Setting the value closes the option pane's dialog as pressing OK does. The next line
        // waits for that.
        EventQueue.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        awaitTrue(() -> !pane.isShowing());
        return message;
    }

    /** The first component of the type in a showing dialog, or null. */
    protected static <T> T dialogWith(Class<T> type) {
        return showingDialogs().flatMap(d -> findAll(d.getContentPane(), type).stream()).findFirst().orElse(null);
    }

    /** Waits for a showing window that meets the condition. */
    protected static Window awaitWindow(Predicate<Window> condition) throws Exception {
        return await(() -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && condition.test(w)).findFirst().orElse(null));
    }

    /** The first component in a dialog's content pane: its option pane, error pane and so on. */
    protected static Component contentOf(Window window) {
        // Null for any window that is not a dialog, or a dialog with an empty content pane.
        return window instanceof JDialog dialog && dialog.getContentPane().getComponentCount() > 0
                ? dialog.getContentPane().getComponent(0) : null;
    }

    /** Waits for a showing dialog that holds the given component. */
    protected JDialog awaitDialogWith(Component content) throws Exception {
        awaitTrue(content::isShowing);
        // The cast fails if the component sits in a frame rather than a dialog.
        return (JDialog) SwingUtilities.getWindowAncestor(content);
    }

    /** Clicks the button with the given text inside the container, later on the EDT (it may open a modal dialog). */
    protected void click(Container container, String text) throws Exception {
        AbstractButton button = onEdt(() -> find(container, AbstractButton.class, b -> text.equals(b.getText())));
        // The button is looked up on the EDT now but clicked later, so a modal dialog it opens
        // does not block the test thread.
        EventQueue.invokeLater(button::doClick);
    }

    protected static Stream<JDialog> showingDialogs() {
        return Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof JDialog).map(JDialog.class::cast);
    }

    protected static <T> T find(Container container, Class<T> type, Predicate<T> filter) {
        // An assertion failure naming the type and container reads better than a
        // NullPointerException further on.
        return findAll(container, type).stream().filter(filter).findFirst()
                .orElseThrow(() -> new AssertionError("no " + type.getSimpleName() + " in " + container.getClass().getSimpleName()));
    }

    /** The components of the given type inside the container (and the items of its menus), in the order they were added. */
    protected static <T> List<T> findAll(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A JMenu's items live in its popup, not among its components, so they are added
        // separately.
        List<Component> children = new ArrayList<>(Arrays.asList(container.getComponents()));
        if (container instanceof JMenu menu) {
            children.addAll(Arrays.asList(menu.getMenuComponents()));
        }
        for (Component c : children) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container inner) {
                // Depth first: a match that is also a container is searched as well, so nested
                // matches follow their parent.
                found.addAll(findAll(inner, type));
            }
        }
        return found;
    }

    protected static <T> T onEdt(Callable<T> callable) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        // Only an Exception is carried back. An Error thrown inside, such as a failed assertion,
        // reaches the caller wrapped in invokeAndWait's InvocationTargetException.
        EventQueue.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    protected static void awaitTrue(Callable<Boolean> condition) throws Exception {
        await(condition);
    }

    /** Waits until the condition gives a value other than null or false, and returns it. */
    protected static <T> T await(Callable<T> condition) throws Exception {
        // The condition runs on the test thread, not the EDT, and is polled every 100 ms for up to
        // 20 seconds.
        long end = System.currentTimeMillis() + 20_000;
        T value;
        while ((value = condition.call()) == null || Boolean.FALSE.equals(value)) {
            // The condition is always called before the deadline check, so a value that arrives
            // right at the deadline still counts.
            assertThat(System.currentTimeMillis()).as("waiting for the UI").isLessThan(end);
            Thread.sleep(100);
        }
        return value;
    }

    /** A drag with the mouse, as the user does it. */
    protected static void drag(Component source, Point start, Component target, Point end) throws Exception {
        // convertPointToScreen changes the given points in place, so the caller's points end up in
        // screen coordinates.
        SwingUtilities.convertPointToScreen(start, source);
        SwingUtilities.convertPointToScreen(end, target);
        Robot robot = new Robot();
        // 40 ms between events lets drag recognition and the drop location keep up. The 15 steps
        // use integer math and land exactly on the end: from x 0 to 150, each step moves 10.
        robot.setAutoDelay(40);
        robot.mouseMove(start.x, start.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 15; i++) {
            robot.mouseMove(start.x + (end.x - start.x) * i / 15, start.y + (end.y - start.y) * i / 15);
        }
        // The pause before release lets the last move update the drop location.
        robot.delay(300);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    /** A PDF with a page for each text, written on it. */
    protected static byte[] pdf(String... pages) throws Exception {
        // PDPage defaults to US Letter (612 × 792 points). Text at (72, 700) starts one inch from
        // the left and about 1.3 inches from the top.
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (String text : pages) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                    stream.beginText();
                    // A standard 14 font needs no embedding. showText accepts only characters its
                    // encoding can write.
                    stream.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
                    stream.newLineAtOffset(72, 700);
                    stream.showText(text);
                    stream.endText();
                }
            }
            document.save(out);
            return out.toByteArray();
        }
    }
}

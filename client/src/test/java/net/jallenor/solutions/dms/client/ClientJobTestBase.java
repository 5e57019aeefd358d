package net.jallenor.solutions.dms.client;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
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
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.jallenor.solutions.desktopclient.ui.general.MainFrame;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.service.DmsActionService;
import net.jallenor.solutions.dms.client.ui.general.DmsAppDelegate;
import net.jallenor.solutions.dms.client.ui.general.LoginPanel;
import net.jallenor.solutions.dms.security.service.AuthService;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * The program's beans as Spring joins them, its main frame shown and in front, driven through its actions and dialogs
 * against the stand-in on http://localhost:8090 (which must be running). Needs a display (xvfb-run).
 */
@SpringBootTest
abstract class ClientJobTestBase {

    static {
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
    private ThreadPoolTaskExecutor applicationTaskExecutor;

    @BeforeEach
    void showMainFrame() throws Exception {
        EventQueue.invokeAndWait(() -> {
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
        awaitTrue(() -> FocusManager.getCurrentManager().getActiveWindow() == mainFrame.getFrame());
    }

    /** Fires the action as its menu item does (later on the EDT, since it may open a modal dialog). */
    protected void fire(Actions action, String command) {
        EventQueue.invokeLater(() -> actionService.getAction(action)
                .actionPerformed(new ActionEvent(mainFrame.getFrame(), ActionEvent.ACTION_PERFORMED, command)));
    }

    /** Logs out if needed, then logs in through the login dialog to the backend "local" (the stand-in). */
    protected void loginAs(String username, String password) throws Exception {
        if (authService.isAuthenticated()) {
            fire(Actions.logout, null);
            awaitTrue(() -> !authService.isAuthenticated());
        }
        fire(Actions.login, null);
        submitLogin("local", username, password);
        awaitTrue(authService::isAuthenticated);
        awaitIdle();
    }

    /** Waits until the background jobs (tag tree, document list, preview) have been quiet for half a second. */
    protected void awaitIdle() throws Exception {
        int[] quiet = {0};
        awaitTrue(() -> {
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
            for (int i = 0; backend != null && i < backends.getItemCount(); i++) {
                if (backend.equals(String.valueOf(backends.getItemAt(i)))) {
                    backends.setSelectedIndex(i);
                }
            }
            find(loginPanel, JPasswordField.class, f -> true).setText(password);
            find(loginPanel, JTextField.class, f -> !(f instanceof JPasswordField)).setText(username);
            SwingUtilities.getRootPane(loginPanel).getDefaultButton().doClick();
        });
    }

    /** Waits for a message or error dialog, closes it and returns its message. */
    protected String closeMessage() throws Exception {
        AtomicReference<JOptionPane> pane = new AtomicReference<>();
        awaitTrue(() -> {
            pane.set(showingDialogs().flatMap(d -> findAll(d.getContentPane(), JOptionPane.class).stream())
                    .findFirst().orElse(null));
            return pane.get() != null;
        });
        AtomicReference<String> message = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> {
            message.set(String.valueOf(pane.get().getMessage()));
            pane.get().setValue(JOptionPane.OK_OPTION);
        });
        awaitTrue(() -> !pane.get().isShowing());
        return message.get();
    }

    /** Waits for a showing dialog that holds the given component. */
    protected JDialog awaitDialogWith(Component content) throws Exception {
        awaitTrue(content::isShowing);
        return (JDialog) SwingUtilities.getWindowAncestor(content);
    }

    /** Clicks the button with the given text inside the container, later on the EDT (it may open a modal dialog). */
    protected void click(Container container, String text) throws Exception {
        AbstractButton button = onEdt(() -> find(container, AbstractButton.class, b -> text.equals(b.getText())));
        EventQueue.invokeLater(button::doClick);
    }

    protected static Stream<JDialog> showingDialogs() {
        return Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof JDialog).map(JDialog.class::cast);
    }

    protected static <T> T find(Container container, Class<T> type, Predicate<T> filter) {
        return findAll(container, type).stream().filter(filter).findFirst()
                .orElseThrow(() -> new AssertionError("no " + type.getSimpleName() + " in " + container.getClass().getSimpleName()));
    }

    /** The components of the given type inside the container, in the order they were added. */
    protected static <T> List<T> findAll(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container inner) {
                found.addAll(findAll(inner, type));
            }
        }
        return found;
    }

    protected static <T> T onEdt(Callable<T> callable) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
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
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.call()) {
            assertThat(System.currentTimeMillis()).as("waiting for the UI").isLessThan(end);
            Thread.sleep(100);
        }
    }
}

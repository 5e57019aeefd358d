/*
 * Opens a PreferencesDialog with an empty configuration, presses its cancel button and checks two
 * things: showDialog returns, and the close callback ran exactly once. showDialog runs through
 * invokeLater, and the latch is counted down only after it returns, which the test expects after
 * the cancel click. The test thread polls isShowing before clicking cancel on the event thread.
 * The button is found by the text "button.cancel", the key itself, as the empty
 * StaticMessageSource holds no messages.
 */
package net.jallenor.solutions.dms.filedrop.ui;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import net.jallenor.solutions.dms.filedrop.model.DmsConfiguration;
import net.jallenor.solutions.dms.filedrop.model.ProcessContext;
import net.jallenor.solutions.dms.filedrop.service.I18nService;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticMessageSource;

/**
 * Needs a display (e.g. {@code xvfb-run}); skipped without one.
 */
class PreferencesDialogTest {

    @Test
    void closingTheDialogReportsItOnce() throws Exception {
        // Uses the DISPLAY variable as the sign of a display; without one the test is skipped, not
        // failed.
        assumeTrue(System.getenv("DISPLAY") != null, "no display");
        var dialog = new PreferencesDialog(null, new I18nService(new StaticMessageSource()), null);
        var closed = new AtomicInteger();
        var returned = new CountDownLatch(1);

        SwingUtilities.invokeLater(() -> {
            dialog.showDialog(ProcessContext.builder().configuration(DmsConfiguration.builder().build()).build(), "",
                    ctx -> closed.incrementAndGet(), (ctx, onResult) -> { });
            returned.countDown();
        });
        while (!dialog.isShowing()) {
            Thread.sleep(20);
        }
        // The click runs on the event thread and closes the dialog, which lets showDialog return
        // on that thread.
        SwingUtilities.invokeAndWait(() -> button(dialog, "button.cancel").doClick());

        assertThat(returned.await(10, TimeUnit.SECONDS)).isTrue();
        assertThat(closed).hasValue(1);
    }

    private static AbstractButton button(Container container, String text) {
        // A depth-first search of the component tree for the first button with this exact text; it
        // returns null if there is none.
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton button && text.equals(button.getText())) {
                return button;
            }
            if (component instanceof Container child && button(child, text) != null) {
                return button(child, text);
            }
        }
        return null;
    }
}

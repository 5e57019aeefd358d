/*
 * A modal settings dialog that edits a ProcessContext's configuration and reports back through
 * callbacks. showDialog builds the UI, fills in the current values, stores the context and
 * callbacks, and then shows the dialog, which blocks until it is hidden. Every hide copies the
 * field values into the stored context, sets its canceled flag and calls onClose. OK starts
 * disabled and is enabled only after a connection test reports success, and a failed test disables
 * it again.
 */
package net.jallenor.solutions.dms.filedrop.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.jallenor.solutions.dms.filedrop.model.ProcessContext;
import net.jallenor.solutions.dms.filedrop.service.I18nService;

public class PreferencesDialog extends JDialog {

    private JButton cmdOk;
    private JButton cmdCancel;
    private JButton cmdTest;

    PreferencesPanel preferencesPanel;

    /**
     * Starts true so that any close other than OK counts as canceled.
     */
    private boolean isCanceled = true;

    private Consumer<ProcessContext> onClose;

    /**
     * Receives the context to test plus a callback taking the success flag and an error message;
     * onTestResult moves that result onto the event thread, so the callback may be called from any
     * thread.
     */
    private BiConsumer<ProcessContext, BiConsumer<Boolean, String>> onTest;

    private final I18nService i18n;
    private final AboutWindow aboutWindow;

    private ProcessContext ctx;

    public PreferencesDialog(JDialog parent, I18nService i18n, AboutWindow aboutWindow) {
        super(parent);
        // Because the dialog is modal, setVisible(true) in showDialog blocks the caller until the
        // dialog is hidden.
        setModal(true);
        this.i18n = i18n;
        this.aboutWindow =aboutWindow;
    }

    private void createUI() {
        setTitle(i18n.t("preferences.title"));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(preferencesPanel = new PreferencesPanel(), BorderLayout.CENTER);
        preferencesPanel.createUI(i18n);
        JPanel buttonPanelHolder = new JPanel(new BorderLayout());
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());

        buttonPanel.add(cmdOk = new JButton(i18n.t("button.ok")));
        buttonPanel.add(cmdCancel = new JButton(i18n.t("button.cancel")));
        buttonPanel.add(cmdTest = new JButton(i18n.t("button.test")));
        cmdOk.addActionListener(e -> onOk());
        cmdCancel.addActionListener(e -> onCancel());
        cmdTest.addActionListener(e -> onTest());

        buttonPanelHolder.add(buttonPanel, BorderLayout.CENTER);

        JButton cmdInfoButton = new JButton("?");
        cmdInfoButton.addActionListener(e -> aboutWindow.show(this));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 40, 0, 0));

        JPanel infoHolder = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        infoHolder.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
        infoHolder.add(cmdInfoButton);
        buttonPanelHolder.add(infoHolder, BorderLayout.EAST);

        getContentPane().add(buttonPanelHolder, BorderLayout.SOUTH);
    }

    /**
     * Test, Cancel and the fields are disabled while the test runs, and the test gets a fresh
     * context that holds only the current field values.
     */
    private void onTest() {
        cmdTest.setEnabled(false);
        cmdCancel.setEnabled(false);
        preferencesPanel.setEnabled(false);

        onTest.accept(ProcessContext.builder()
                .configuration(preferencesPanel.getValues())
                .build(),
                this::onTestResult);
    }

    /**
     * On success shows the localized login-success text and enables OK; on failure shows the given
     * message and disables OK. In both cases it re-enables the other controls.
     */
    private void onTestResult(boolean result, String errorMessage) {
        SwingUtilities.invokeLater(() -> {
            preferencesPanel.setMessage(result ? i18n.t("subtitle.loginSuccess") : errorMessage);
            cmdOk.setEnabled(result);
            cmdTest.setEnabled(true);
            cmdCancel.setEnabled(true);
            preferencesPanel.setEnabled(true);
        });
    }

    private void onCancel() {
        setVisible(false);
    }

    private void onOk() {
        isCanceled = false;
        setVisible(false);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            return;
        }
        // The values are copied even on cancel, so callers must check the canceled flag before
        // using them.
        ctx.setConfiguration(preferencesPanel.getValues());
        ctx.setCanceled(isCanceled);
        onClose.accept(ctx);
    }

    private void center() {
        setLocationRelativeTo(null);
    }

    public void showDialog(ProcessContext ctx, String message, Consumer<ProcessContext> onClose, BiConsumer<ProcessContext, BiConsumer<Boolean, String>> onTest) {

        createUI();
        preferencesPanel.applyValues(ctx.getConfiguration());
        preferencesPanel.setMessage(message);
        pack();
        center();
        // Reset on each showing so that an earlier OK does not carry over.
        isCanceled = true;
        cmdOk.setEnabled(false);
        this.onClose = onClose;
        this.onTest = onTest;
        // These fields must be set before setVisible(true), since that call blocks and the close
        // handling reads them.
        this.ctx = ctx;
        setVisible(true);
    }

}

/*
 * Shows an error dialog whose text is the localized message for an AppError. It has an OK button
 * and, only when the error carries a throwable, a Details button that opens a second dialog with
 * the full stack trace. The static helper builds the pane, wraps it in a titled dialog, shows it
 * and disposes it once it closes.
 */
package net.jallenor.solutions.dms.client.ui.general.error;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.dms.client.model.AppError;

public class ErrorShowPane extends JOptionPane {
    
    private final I18nService i18n;
    
    private final AppError appError;
    
    public static void showErrorWithDetails(JFrame parent, AppError appError, I18nService i18n) {
        ErrorShowPane pane = new ErrorShowPane(appError, i18n);
        JDialog dialog = pane.createDialog(parent, i18n.t("error.title"));
        pane.selectInitialValue();
        // The dialog from createDialog is modal, so this call blocks until a value is set, for
        // example by onOk.
        dialog.setVisible(true);
        dialog.dispose();
    }

    public ErrorShowPane(AppError appError, I18nService i18n) {
        
        this.i18n = i18n;
        
        this.appError = appError;
        
        JButton okButton = new JButton(i18n.t("button.ok"));
        okButton.addActionListener(this::onOk);

        JButton detailsButton = new JButton(i18n.t("button.details"));
        detailsButton.addActionListener(this::onDetails);
        
        setOptionType(JOptionPane.DEFAULT_OPTION);
        setOptions(new JButton[] {okButton, detailsButton});
        setInputValue(okButton);
        
        setMessageType(JOptionPane.ERROR_MESSAGE);
        setMessage(getErrorMessage(appError));
        
        // Hiding the button keeps onDetails from ever being reached with a null throwable.
        if (appError.getThrowable() == null)
            detailsButton.setVisible(false);
        
    }
    
    private void onOk(ActionEvent actionEvent) {
        // Setting the value fires the property change that makes the dialog built by createDialog
        // close.
        setValue(JOptionPane.OK_OPTION);
    }
    
    private void onDetails(ActionEvent actionEvent) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        appError.getThrowable().printStackTrace(pw);
        JOptionPane.showMessageDialog(this, sw.toString(), appError.getThrowable().getClass().getSimpleName(), JOptionPane.ERROR_MESSAGE);
    }
    
    private String getErrorMessage(AppError appError) {
        // The error code's string form is the message key. Its params, if present, become the
        // format arguments; otherwise null is passed.
        return i18n.t(appError.getErrorCode().toString(), appError.getParams() != null ? appError.getParams().toArray() : null);
    }

}

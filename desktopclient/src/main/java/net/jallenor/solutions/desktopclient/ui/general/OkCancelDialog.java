/*
 * Modal, non-resizable dialog with OK and Cancel buttons at the bottom. Callers add their own
 * content and read isCanceled after the dialog closes. createUI must run before
 * setOkButtonEnabled, because the OK button is created there.
 */
package net.jallenor.solutions.desktopclient.ui.general;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import lombok.Getter;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.UIUtils;

/**
 * Prepares a panel for the user to state he wants to OK or Cancel editing or creating something.
 *
 */

public class OkCancelDialog extends JDialog {

	@Getter
	private boolean canceled;
	private final I18nService i18n;
	private JButton okButton;

	public OkCancelDialog(Window parent, I18nService i18n) {
        super(parent);
        this.i18n = i18n;
        setResizable(false);
		setModal(true);
		getContentPane().setLayout(new BorderLayout());
	}
	
	public void createUI() {
		// Starts as canceled, so closing the dialog any way other than OK reports canceled.
		canceled = true;
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new FlowLayout());
		okButton = new JButton(i18n.t("button.ok"));
		okButton.addActionListener(evt -> {
            canceled = false;
			setVisible(false);
		});
		JButton cancelButton = new JButton(i18n.t("button.cancel"));
		cancelButton.addActionListener(evt -> setVisible(false));
		btnPanel.add(okButton);
		btnPanel.add(cancelButton);
		getContentPane().add(btnPanel, BorderLayout.SOUTH);
		// OK is the root pane's default button, so Enter in the dialog triggers it.
		getRootPane().setDefaultButton(okButton);
	}

	public void center() {
		// Centers over the parent window. For example, a 400-wide parent at x=100 and a 200-wide
		// dialog give x = 100 + 100 = 200. The dialog's size must already be set, since getWidth
		// and getHeight are read.
		int x = getParent().getX() + (getParent().getWidth() - getWidth()) / 2;
		int y = getParent().getY() + (getParent().getHeight() - getHeight()) / 2;
		setLocation(x, y);
	}

	public void setOkButtonEnabled(boolean enabled) {
		this.okButton.setEnabled(enabled);
	}

	public void configureToBeClosedByEsc() {
		UIUtils.configureDialogToBeClosedByEsc(this);
	}

}

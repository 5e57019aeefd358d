/*
 * Modal dialog base with OK and Cancel buttons along its bottom edge. createUI must run before
 * setOkButtonEnabled, because the OK button is only created there. Showing the dialog blocks the
 * caller until a button hides it, after which isCanceled tells whether OK was pressed.
 */
package net.jallenor.solutions.dms.client.ui.general;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import lombok.Getter;

import net.jallenor.solutions.dms.client.service.I18nService;

public class OkCancelDialog extends JDialog {
	@Getter
	private boolean canceled;
	private final I18nService i18n;
	private JButton okButton;

	public OkCancelDialog(JFrame parent, I18nService i18n) {
		super(parent);
		this.i18n = i18n;
		setResizable(false);
		setModal(true);
		setLocationRelativeTo(parent);
		getContentPane().setLayout(new BorderLayout());
	}

	public void createUI() {
		// Starts as canceled, so closing the window without pressing OK counts as cancel.
		canceled = true;
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new FlowLayout());
		okButton = new JButton(i18n.t("button.ok"));
		okButton.addActionListener(e -> {
			canceled = false;
			setVisible(false);
		});
		JButton cancelButton = new JButton(i18n.t("button.cancel"));
		cancelButton.addActionListener(e -> setVisible(false));
		btnPanel.add(okButton);
		btnPanel.add(cancelButton);
		getContentPane().add(btnPanel, BorderLayout.SOUTH);
		// Pressing Enter triggers OK.
		getRootPane().setDefaultButton(okButton);
	}

	public void center() {
		// With the parent at x 100 and width 800 and a dialog width of 200, x is 100 + (800 - 200)
		// / 2 = 400.
		int x = getParent().getX() + (getParent().getWidth() - getWidth()) / 2;
		int y = getParent().getY() + (getParent().getHeight() - getHeight()) / 2;
		setLocation(x, y);
	}

	public void setOkButtonEnabled(boolean enabled) {
		okButton.setEnabled(enabled);
	}

}

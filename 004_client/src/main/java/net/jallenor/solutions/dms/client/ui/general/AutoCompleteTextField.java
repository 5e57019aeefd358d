/*
 * Suggests completions while the user types. After each key release, the text before the caret is
 * matched, ignoring case, against a supplied list. The field is then filled with the previously
 * chosen or first match, and the completed tail is left selected so further typing replaces it. Up
 * and Down step through the matches, Delete drops the suggestion, and Enter accepts it up to the
 * next word. main shows the field in a frame, fed with descriptions read from stored preferences.
 */
package net.jallenor.solutions.dms.client.ui.general;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lombok.Setter;

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.ui.general.settings.SettingLayout;
import net.jallenor.solutions.dms.client.ui.osspecific.OperatingSystem;
import net.jallenor.solutions.dms.client.ui.osspecific.mac.MacOSSystem;

public class AutoCompleteTextField extends JTextField {

	/**
	 * Candidates in the order Up and Down step through them; must be set before the first key is
	 * released, since matching streams the list without a null check.
	 */
	@Setter
	private List<String> completions;

	/**
	 * Suggestion shown last, so repeated key releases stay on the same entry instead of jumping
	 * back to the first match.
	 */
	private String lastMatch;

	public AutoCompleteTextField() {

		addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				onKeyReleased(e);
			}

			@Override
			public void keyTyped(KeyEvent e) {
				switch (e.getKeyCode()) {
					case KeyEvent.VK_ENTER, KeyEvent.VK_UP, KeyEvent.VK_DOWN -> e.consume();
					default -> {
					}
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
					case KeyEvent.VK_ENTER -> {
						// Enter is only passed on when the caret is at the end of the text
						if (getCaretPosition() != getDocument().getLength()) {
							e.consume();
						}
					}
					case KeyEvent.VK_UP, KeyEvent.VK_DOWN -> e.consume();
					default -> {
					}
				}
			}
		});
	}


	public static void main(String[] args) {
		AppPreferences appPreferences = new AppPreferences(new ObjectMapper());
		String[] completions = appPreferences.getLarge("document.existingDescriptions." + "e27eca20-97af-42ac-bce7-acef5fcc7ac0", String[].class);  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
		MacOSSystem.setupPLaF(OperatingSystem.Theme.system);

		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JPanel panel = new JPanel(new SettingLayout(2));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(new JLabel("Test")); //$NON-NLS-1$
		AutoCompleteTextField ac = new AutoCompleteTextField();
		ac.setCompletions(Arrays.stream(completions).sorted().toList());
		panel.add(ac);

		frame.getContentPane().add(panel, BorderLayout.CENTER);

		frame.setBounds(1000, 100, 800, 600);
		frame.setVisible(true);
	}

	/**
	 * Runs after every key release, including plain letters, so the suggestion is recomputed from
	 * the current prefix each time.
	 */
	public void onKeyReleased(KeyEvent e) {
		int caret = getCaretPosition();
		String lowerText = getText().substring(0, caret).toLowerCase();

		List<String> matches = completions.stream()
				.filter(s -> s.toLowerCase().startsWith(lowerText))
				.toList();

		// Stays -1 when there was no earlier suggestion or it no longer matches the prefix, which
		// makes the next line fall back to the first match; with no matches at all the text is
		// left as it is.
		int lastMatchIndex = lastMatch != null ? matches.indexOf(lastMatch) : -1;

		String match = !matches.isEmpty() && lastMatchIndex < matches.size() && lastMatchIndex >= 0 ? matches.get(lastMatchIndex) : !matches.isEmpty() ? matches.getFirst() : "";
		lastMatch = match;

		if (!matches.isEmpty()) {
			// Backspace has already removed the selected tail, so moving the caret back makes the
			// selection start one character before the remaining prefix.
			if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
				caret--;
			}

			if (e.getKeyCode() == KeyEvent.VK_DELETE) {
				// Delete keeps only the typed prefix and drops the suggested text after the caret.
				setText(getText().substring(0, caret));
			} else {
				if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					e.consume();
					if (lastMatchIndex < matches.size() - 1) {
						match = matches.get(lastMatchIndex + 1);
					}
				} else if (e.getKeyCode() == KeyEvent.VK_UP) {
					e.consume();
					if (lastMatchIndex > 0) {
						match = matches.get(lastMatchIndex - 1);
					}
				}

				setText(match);
				lastMatch = match;

				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Finds the first space at or after the caret: with "re" typed before "red
					// apple pie", idx is 3, skipping spaces gives 4, and "apple pie" stays
					// selected.
					int idx = match.indexOf(32, caret);
					setCaretPosition(match.length());
					if (idx > -1) {
						while (idx < match.length() - 1 && match.charAt(idx) == ' ') {
							idx++;
						}

						moveCaretPosition(idx);
					}
				} else {
					// Caret goes to the end, then is moved back to the typed position, selecting
					// the completed tail.
					setCaretPosition(match.length());
					if (caret > -1) {
						moveCaretPosition(caret);
					}
				}
			}
		}
	}
}

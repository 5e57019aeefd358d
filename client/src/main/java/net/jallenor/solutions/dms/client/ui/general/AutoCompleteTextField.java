/*
 * A text field that completes typed text case-insensitively from a list of completions, filling in
 * the rest of a match and selecting the filled-in part. The key listener consumes Up and Down, and
 * Enter unless the caret is at the end of the text. On key release, onKeyReleased recomputes the
 * matches for the text before the caret. The current choice is kept in lastMatch between events.
 */
package net.jallenor.solutions.dms.client.ui.general;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JTextField;

import lombok.Setter;

public class AutoCompleteTextField extends JTextField {

    /**
     * Must be set before any key is released, since onKeyReleased streams it without a null check.
     */
    @Setter
    private List<String> completions;
    /**
     * Keeps the current choice while matches change; if it no longer matches, the first match is
     * used instead.
     */
    private String lastMatch;


    public AutoCompleteTextField() {
        super();

        addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                AutoCompleteTextField.this.onKeyReleased(e);
            }

            @Override
            public void keyTyped(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ENTER, KeyEvent.VK_UP, KeyEvent.VK_DOWN -> {
                        e.consume();
                        break;
                    }
                }
            }

            @Override
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    // Enter with the caret at the end is not consumed, so other listeners still
                    // receive it; otherwise it falls through and is consumed like Up and Down.
                    case KeyEvent.VK_ENTER :
                        if (getCaretPosition() == getDocument().getLength()) {
                            break;
                        }
                    case KeyEvent.VK_UP, KeyEvent.VK_DOWN:
                        e.consume();
                        break;
                }
            }
        });
    }


    public void onKeyReleased(KeyEvent e) {
        int caret = getCaretPosition();
        var lowerText = getText().substring(0, caret).toLowerCase();

        var matches = this.completions.stream()
                .filter(s -> s.toLowerCase().startsWith(lowerText))
                .toList();
        // Equals -1 when there was no previous choice or it dropped out of the list, so Down then
        // picks index 0.
        var lastMatchIndex = this.lastMatch != null ? matches.indexOf(this.lastMatch) : -1;
        var match = !matches.isEmpty() && lastMatchIndex < matches.size() && lastMatchIndex >= 0 ? matches.get(lastMatchIndex) : !matches.isEmpty() ? matches.getFirst() : "";
        this.lastMatch = match;

        if (!matches.isEmpty()) {
            if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
                caret--;
            }

            if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                setText(getText().substring(0, caret));
            } else {
                if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    e.consume();
                    if (lastMatchIndex < (matches.size()-1)) {
                        match = matches.get(lastMatchIndex+1);
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_UP){
                    e.consume();
                    if (lastMatchIndex > 0) {
                        match = matches.get(lastMatchIndex-1);
                    }
                }

                setText(match);
                this.lastMatch = match;
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // For example, "Apple pie" with caret 2 gives idx 5, which skips the space to
                    // 6, so only "pie" stays selected.
                    var idx = match.indexOf(' ', caret);
                    setCaretPosition(match.length());
                    if (idx > -1) {
                        while (idx < (match.length()-1) && match.charAt(idx) == ' ') {
                            idx++;
                        }
                        moveCaretPosition(idx);
                    }
                } else {
                    // Selecting back to the caret leaves the typed prefix as it is and selects the
                    // completed tail, so typing over it replaces the suggestion.
                    setCaretPosition(match.length());
                    if (caret > -1) {
                        moveCaretPosition(caret);
                    }
                }
            }
        }
    }
}

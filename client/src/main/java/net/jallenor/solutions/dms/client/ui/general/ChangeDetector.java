/*
 * Tracks whether a form was edited. Text fields, check boxes and combo boxes are attached with
 * applyTo, and any edit sets the changed flag and tells every registered ChangeListener. The flag
 * only ever becomes true; nothing in this class resets it.
 */
package net.jallenor.solutions.dms.client.ui.general;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import lombok.Getter;

public class ChangeDetector implements DocumentListener {

    private boolean changed;
    private final List<Document> attachedDocuments = new ArrayList<>();
    @Getter
    private final List<ChangeListener> changeListeners = new ArrayList<>();


    @Override
    public void insertUpdate(DocumentEvent e) {
        setChanged();
    }


    @Override
    public void removeUpdate(DocumentEvent e) {
        setChanged();
    }


    @Override
    public void changedUpdate(DocumentEvent e) {
        setChanged();
    }


    public void setChanged() {
        this.changed = true;
        // Listeners are called on every edit, not only the first, and always receive true.
        this.changeListeners.forEach(l -> l.onChanged(this.changed));
    }


    /**
     * Attach after filling in the starting values, because setText and programmatic selection fire
     * the same events and would mark the form changed.
     */
    public void applyTo(JTextField textField) {
        textField.getDocument().addDocumentListener(this);
        this.attachedDocuments.add(textField.getDocument());
    }


    public void applyTo(JCheckBox checkBox) {
        checkBox.addActionListener(e -> setChanged());
    }


    public void applyTo(JComboBox<?> comboBox) {
        comboBox.addActionListener(e -> setChanged());
    }


    public interface ChangeListener {

        void onChanged(boolean changed);
    }
}

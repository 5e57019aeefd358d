/*
 * A status panel that stacks a title, a subtitle and a progress bar using SettingLayout. createUI
 * must run before any setter, because the setters use the components it creates. The text setters
 * queue their changes on the Swing event thread, so worker threads can report progress through
 * them.
 */
package net.jallenor.solutions.dms.filedrop.ui;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.jallenor.solutions.dms.filedrop.ui.layout.SettingLayout;

public class ProcessPanel extends JPanel {

    private JLabel title;
    private JLabel subTitle;
    private JProgressBar progressBar;

    public void createUI() {
        setLayout(new SettingLayout(5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(title = new JLabel("SITC-Dms FileDrop"));
        add(subTitle = new JLabel("Initializing"));

        progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        add(progressBar);
    }

    public void setTitle(String title) {
        SwingUtilities.invokeLater(() -> this.title.setText(title));
    }

    public void setSubTitle(String subTitle) {
        SwingUtilities.invokeLater(() -> this.subTitle.setText(subTitle));
    }

    /**
     * Unlike the text setters, this changes the bar directly on the calling thread.
     */
    public void setProcessing(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

}

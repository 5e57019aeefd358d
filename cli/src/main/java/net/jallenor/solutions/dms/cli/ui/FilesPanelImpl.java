/*
 * Swing progress panel that stacks a title, a subtitle and an indeterminate progress bar. createUI
 * must run before setTitle or setSubTitle, because those write to labels that createUI creates.
 */
package net.jallenor.solutions.dms.cli.ui;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.jallenor.solutions.dms.cli.ui.layout.SettingLayout;

public class FilesPanelImpl extends JPanel implements FilesPanel {

    private JLabel title;
    private JLabel subTitle;

    @Override
    public void createUI() {
        // The layout's argument is passed as 5 and the empty border gives a 10-pixel margin on
        // every side.
        setLayout(new SettingLayout(5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(title = new JLabel("Title"));
        add(subTitle = new JLabel("Subtitle"));
        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        add(progressBar);
    }

    public JPanel getPanel() {
        return this;
    }

    /**
     * The update is queued onto the Swing event thread, so a worker thread can report progress; if
     * several are queued, the last one wins.
     */
    public void setTitle(String title) {
        SwingUtilities.invokeLater(() -> this.title.setText(title));
    }

    public void setSubTitle(String subTitle) {
        SwingUtilities.invokeLater(() -> this.subTitle.setText(subTitle));
    }
}

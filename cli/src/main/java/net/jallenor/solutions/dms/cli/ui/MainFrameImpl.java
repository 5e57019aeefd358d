/*
 * Dialog that first shows the progress panel and later swaps in the result panel, centring itself
 * over a given parent window each time. createUI must run first: it builds both panels and stores
 * the parent, which showResult and centerInParent rely on.
 */
package net.jallenor.solutions.dms.cli.ui;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import lombok.Getter;

import net.jallenor.solutions.dms.cli.model.ParentWindow;
import net.jallenor.solutions.dms.cli.model.UploadResult;

public class MainFrameImpl extends JDialog implements MainFrame {

    @Getter
    private FilesPanel filesPanel;

    @Getter
    private ResultPanel resultPanel;

    private ParentWindow parentWindow;

    public void createUI(ParentWindow parentWindow) {
        setResizable(false);

        getContentPane().setLayout(new BorderLayout());
        filesPanel = new FilesPanelImpl();
        filesPanel.createUI();
        getContentPane().add(filesPanel.getPanel(), BorderLayout.CENTER);

        this.parentWindow = parentWindow;
        centerInParent();

        resultPanel = new ResultPanelImpl();
        resultPanel.createUI();
    }

    /**
     * Runs on the event thread. Clearing the content first leaves only the result panel, and
     * re-centring follows because pack changes the dialog's size.
     */
    public void showResult(List<UploadResult> result, Runnable onResultFinished) {
        SwingUtilities.invokeLater(() -> {
            getContentPane().removeAll();
            getContentPane().add(resultPanel.getPanel(), BorderLayout.CENTER);
            resultPanel.showResult(result, onResultFinished);
            centerInParent();
        });
    }

    /**
     * pack runs first so that getWidth and getHeight hold the new size. For example, a parent 400
     * wide at x 100 and a dialog 200 wide give x = 100 + (400 - 200) / 2 = 200. With no parent,
     * the dialog keeps its current place.
     */
    private void centerInParent() {
        pack();
        if(parentWindow != null) {
            setLocation(
                parentWindow.getX() + (parentWindow.getWidth() - getWidth()) / 2,
                parentWindow.getY() + (parentWindow.getHeight() - getHeight()) / 2
            );
        }
    }
}

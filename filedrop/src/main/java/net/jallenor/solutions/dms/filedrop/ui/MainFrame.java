/*
 * A fixed-size dialog that first shows a progress panel and later swaps it for a list of upload
 * results. showFrame must run before showResult, because createUI builds both panels there and
 * showResult only attaches the already built result panel. The swap runs on the Swing event thread
 * and ends with a repack and recenter, so the dialog resizes to the result rows.
 */
package net.jallenor.solutions.dms.filedrop.ui;

import java.awt.BorderLayout;
import java.util.List;
import java.util.function.Function;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.filedrop.model.UploadResult;

@Slf4j
@Getter
public class MainFrame extends JDialog {

    private ProcessPanel processPanel;
    private ResultPanel resultPanel;

    public void showFrame() {
        createUI();
        pack();
        center();
        setVisible(true);
    }

    private void createUI() {
        setTitle("DMS FileDrop");
        setResizable(false);
        getContentPane().setLayout(new BorderLayout());
        processPanel = new ProcessPanel();
        processPanel.createUI();
        getContentPane().add(processPanel, BorderLayout.CENTER);
        // The result panel is built here but not added; showResult attaches it in place of the
        // progress panel.
        resultPanel = new ResultPanel();
        resultPanel.createUI();
    }

    private void center() {
        // Passing null centers the window on the screen rather than over another component.
        setLocationRelativeTo(null);
    }

    public void showResult(List<UploadResult> result, Runnable onResultFinished, Function<String, ImageIcon> getIcon) {
        log.info("Try to show results: {}", result.size());
        // The content swap is queued on the event thread, so this method can be called from a
        // worker thread.
        SwingUtilities.invokeLater(() -> {
            getContentPane().removeAll();
            getContentPane().add(resultPanel, BorderLayout.CENTER);
            resultPanel.showResult(result, onResultFinished, getIcon);
            // pack must come after the swap so the size fits the result rows before centering.
            pack();
            center();
        });
    }
}

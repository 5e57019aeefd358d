/*
 * Lists one row per upload result, each with a success or error icon and the file name, followed
 * by an Ok button that runs the caller's close callback.
 */
package net.jallenor.solutions.dms.filedrop.ui;

import java.awt.FlowLayout;
import java.awt.Panel;
import java.util.List;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.jallenor.solutions.dms.filedrop.model.UploadResult;
import net.jallenor.solutions.dms.filedrop.ui.layout.SettingLayout;

public class ResultPanel extends JPanel {

    public void createUI() {
        setLayout(new SettingLayout(5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    /**
     * Rows are appended to whatever the panel already holds. A failed upload shows as "name:
     * error", while a successful one shows only the file name.
     */
    public void showResult(List<UploadResult> result, Runnable onClose, Function<String, ImageIcon> getIcon) {
        for (UploadResult row: result) {
            Panel panel = new Panel(new FlowLayout(FlowLayout.LEFT));
            panel.add(new JLabel(getIcon.apply(row.isSuccess() ? "success.png" : "error.png")));
            panel.add(new JLabel(row.getFileName() + (row.isSuccess() ? "" : ": " + row.getError())));
            add(panel);
        }
        JButton btn;
        // The button is added after every row, so it follows the whole list.
        add(btn = new JButton("Ok"));
        btn.addActionListener(e -> onClose.run());
    }

}

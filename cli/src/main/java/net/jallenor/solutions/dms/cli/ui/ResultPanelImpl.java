/*
 * Swing panel listing one row per upload result, each with a success or error icon, followed by an
 * Ok button that runs the caller's close callback.
 */
package net.jallenor.solutions.dms.cli.ui;

import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.Toolkit;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.jallenor.solutions.dms.cli.model.UploadResult;
import net.jallenor.solutions.dms.cli.ui.layout.SettingLayout;

public class ResultPanelImpl extends JPanel implements ResultPanel {


    public void createUI() {
        setLayout(new SettingLayout(5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    public JPanel getPanel() {
        return this;
    }

    /**
     * Rows are appended to whatever the panel already holds, so a second call adds a second list
     * and button. An empty list shows just the button.
     */
    public void showResult(List<UploadResult> result, Runnable onClose) {
        for (UploadResult row : result) {
            Panel panel = new Panel(new FlowLayout(FlowLayout.LEFT));
            panel.add(new JLabel(getIcon(row.isSuccess() ? "success.png" : "error.png")));
            // A failed row adds its error text after a colon; a successful row shows only the file
            // name.
            panel.add(new JLabel(row.getFileName() + (row.isSuccess() ? "" : ": " + row.getError())));
            add(panel);
        }
        JButton btn;
        add(btn = new JButton("Ok"));
        btn.addActionListener(e -> onClose.run());
    }

    /**
     * Icons are read from the /icons folder on the classpath.
     */
    private ImageIcon getIcon(String name) {
        return new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/icons/" + name)));
    }
}

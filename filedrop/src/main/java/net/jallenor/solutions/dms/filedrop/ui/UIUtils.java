/*
 * Loads an icon by file name from the classpath's /icons folder through the AWT toolkit.
 */
package net.jallenor.solutions.dms.filedrop.ui;

import java.awt.Toolkit;

import javax.swing.ImageIcon;

import org.springframework.stereotype.Service;

@Service
public class UIUtils {

    public ImageIcon getIcon(String name) {
        return new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/icons/" + name)));
    }

}

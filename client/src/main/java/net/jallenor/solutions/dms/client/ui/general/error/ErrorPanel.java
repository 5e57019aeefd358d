/*
 * A Spring component panel that shows an ErrorTable in a borderless scroll pane. The table is
 * created in createUI after injection, and setModel swaps the model the table displays. setModel
 * relies on createUI having run first, because until then the table is null.
 */
package net.jallenor.solutions.dms.client.ui.general.error;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.dms.client.model.AppSettings;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class ErrorPanel extends JPanel {
    
    private final I18nService i18n;
    
    private final AppPreferences appPreferences;
    
    private final ColorConfig colorConfig;
    
    private final SettingsService<AppSettings> settingsService;
    
    /**
     * This is null until createUI has run.
     */
    @Getter
    private ErrorTable table;

    @PostConstruct
    public void createUI() {
        setLayout(new BorderLayout());
        
        table = new ErrorTable(i18n, appPreferences, colorConfig, settingsService);

        // When the table is resized, the width change is spread over the columns after the one
        // being adjusted.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        add(scrollPane, BorderLayout.CENTER);
    }
    
    /**
     * The error model is supplied from outside and not created here, so callers decide which
     * ErrorTableModel the panel shows.
     */
    public void setModel(ErrorTableModel errorTableModel) {
        table.setModel(errorTableModel);
    }
    
}

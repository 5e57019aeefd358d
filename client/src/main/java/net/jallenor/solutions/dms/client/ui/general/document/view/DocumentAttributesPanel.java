/*
 * Builds a Spring-managed panel that wraps a DocumentAttributesTable in a borderless scroll pane
 * and relays the table's events outward. After construction, createUI creates the table, installs
 * a new DocumentAttributesTableModel, and hooks two private callbacks into the table's listener
 * lists. Those callbacks ignore the indices they receive. Instead they look up the selected
 * DocumentAttribute from the current model and pass it, or null, to each externally registered
 * listener in list order.
 */
package net.jallenor.solutions.dms.client.ui.general.document.view;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.DocumentAttribute;

import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class DocumentAttributesPanel extends JPanel {
    
    public interface DocumentAttributeSelectionListener {
        public void onAttributeSelected(DocumentAttribute attribute);
    }
    
    public interface DocumentAttributeClickListener {
        public void onAttributeDoubleClicked(DocumentAttribute attribute);
    }
    
    private final I18nService i18n;
    
    private final AppPreferences appPreferences;
    
    private final ColorConfig colorConfig;
    
    private final SettingsService<AppSettings> settingsService;
    
    /**
     * Callers register by adding to the list returned by the getter, since there is no separate
     * add method. Each listener runs whenever the table reports a selection.
     */
    @Getter
    private final List<DocumentAttributeSelectionListener> selectionListeners = new ArrayList<>();
    
    @Getter
    private final List<DocumentAttributeClickListener> clickListeners = new ArrayList<>();
    
    /**
     * This stays null until createUI runs, so setModel must not be called before the
     * post-construct step.
     */
    private DocumentAttributesTable table;
    
    @PostConstruct
    public void createUI() {
        setLayout(new BorderLayout());
        
        table = new DocumentAttributesTable(i18n, appPreferences, colorConfig, settingsService);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        add(scrollPane, BorderLayout.CENTER);

        table.setModel(new DocumentAttributesTableModel(i18n));
        table.getListSelectionListeners().add(this::onSelectAttribute);
        table.getClickListeners().add(this::onAttributeDoubleClicked);
    }
    
    private void onSelectAttribute(int[] selectedModelIndices) {
        selectionListeners.forEach(l -> l.onAttributeSelected(getSelectedAttribute()));
    }
    
    private void onAttributeDoubleClicked(int[] selectedModelIndices) {
        clickListeners.forEach(l -> l.onAttributeDoubleClicked(getSelectedAttribute()));
    }
    
    /**
     * Returns null when the table reports no selection (a negative index) or an index at or beyond
     * its row count. Otherwise it reads the row from the current model, which must be a
     * DocumentAttributesTableModel or the cast throws.
     */
    private DocumentAttribute getSelectedAttribute() {
        int idx = table.getSelectedModelRowIndex();
        if (idx < 0 || idx >= table.getRowCount())
            return null;
        return ((DocumentAttributesTableModel)table.getModel()).getRows().get(idx);
    }
    
    /**
     * Replaces the table's model, and later selection lookups read their rows from this model.
     */
    public void setModel(DocumentAttributesTableModel attributesTableModel) {
        table.setModel(attributesTableModel);
    }
    
}

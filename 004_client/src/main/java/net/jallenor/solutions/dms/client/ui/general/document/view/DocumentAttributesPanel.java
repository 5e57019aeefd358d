/*
 * Wraps an attributes table in a borderless scroll pane and turns the table's selection and click
 * callbacks into events that carry the chosen DocumentAttribute. The table and an empty model are
 * built in the post-construct step, so setModel works only after Spring has run it. Each callback
 * resolves the attribute from the current selection and model, then passes it, or null, to every
 * registered listener.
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

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.model.DocumentAttribute;
import net.jallenor.solutions.dms.client.service.I18nService;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
@Slf4j
public class DocumentAttributesPanel extends JPanel {

    private final I18nService i18n;
    private final AppPreferences appPreferences;
    /**
     * Listeners are registered by adding to these lists through the getters, and they are called
     * in insertion order.
     */
    @Getter
    private final List<DocumentAttributeSelectionListener> selectionListeners = new ArrayList<>();
    @Getter
    private final List<DocumentAttributeClickListener> clickListeners = new ArrayList<>();
    private DocumentAttributesTable table;

    @PostConstruct
    public void createUI() {
        setLayout(new BorderLayout());
        table = new DocumentAttributesTable(i18n, appPreferences);
        var scrollPane = new JScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        add(scrollPane, BorderLayout.CENTER);

        table.setModel(new DocumentAttributesTableModel(i18n));
        // Both handlers ignore the index array that the table passes and read the selection again
        // instead.
        table.getListSelectionListeners().add(this::onSelectAttribute);
        table.getClickListeners().add(this::onAttributeDoubleClicked);
    }

    private void onSelectAttribute(int[] selectedModelIndices) {
        selectionListeners.forEach(l -> l.onAttributeSelected(getSelectedAttribute()));
    }

    private void onAttributeDoubleClicked(int[] selectedModelIndices) {
        clickListeners.forEach(l -> l.onAttributeDoubleClicked(getSelectedAttribute()));
    }

    private DocumentAttribute getSelectedAttribute() {
        var idx = table.getSelectedModelRowIndex();
        // A negative or out-of-range index gives null; the cast holds while models are installed
        // only through setModel, which takes only this model type.
        return (idx >= 0 && idx < table.getRowCount())
                ? ((DocumentAttributesTableModel) table.getModel()).getAttributes().get(idx)
                : null;
    }

    public void setModel(DocumentAttributesTableModel attributesTableModel) {
        table.setModel(attributesTableModel);
    }

    public interface DocumentAttributeSelectionListener {
        void onAttributeSelected(DocumentAttribute attribute);
    }

    public interface DocumentAttributeClickListener {
        void onAttributeDoubleClicked(DocumentAttribute attribute);
    }
}

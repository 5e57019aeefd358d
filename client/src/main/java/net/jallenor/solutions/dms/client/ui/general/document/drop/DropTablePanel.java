/*
 * Spring panel that builds a DropTable inside a borderless scroll pane once injection is done. The
 * table's transfer handler gets this panel's own dropListeners list, so listeners added through
 * the getter later still receive drops. The keystroke of the move-to-trash action is rebound on
 * the table to remove drop rows instead. The remaining methods pass the model, selection and
 * upload listener through to the table, which exists only after createUI has run.
 */
package net.jallenor.solutions.dms.client.ui.general.document.drop;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.desktopclient.service.AppAction;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.dms.client.config.AppColorConfig;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.AppSettings;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class DropTablePanel extends JPanel {

    private final I18nService i18n;
    private final AppPreferences appPreferences;
    private final AppColorConfig colorConfig;
    private final ActionService actionService;
    private final SettingsService<AppSettings> settingsService;

    /**
     * Null until createUI runs, so no delegating method may be called before then.
     */
    @Getter
    private DropTable table;

    @Getter
    private final List<DocumentDropListener> dropListeners = new ArrayList<>();


    @PostConstruct
    public void createUI() {
        setLayout(new BorderLayout());

        table = new DropTable(i18n, appPreferences, colorConfig, settingsService, actionService);
        table.setTransferHandler(new DropTableTransferHandler(dropListeners));
        // Stretching the table over the whole viewport makes the empty area below the rows accept
        // drops and gives the empty-table hint the full height.
        table.setFillsViewportHeight(true);

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        add(scrollPane, BorderLayout.CENTER);

        reconfigureDeleteAction();
    }

    private void reconfigureDeleteAction() {
        AppAction action = actionService.getAction(Actions.documentMoveToTrash);

        // The accelerator is read from the move-to-trash action so the same key is used inside the
        // table.
        KeyStroke keyStroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);

        // Bound in the table's focused input map, so while the table has focus this key runs
        // dropTableRemoveRow rather than the move-to-trash action.
        table.getInputMap().put(keyStroke, "localDelete");
        table.getActionMap().put("localDelete", actionService.getAction(Actions.dropTableRemoveRow));
    }

    public void setModel(DropTableModel model) {
        table.setModel(model);
    }

    public int[] getSelectedRows() {
        return table.getSelectedRows();
    }

    /**
     * Replaces the selection with single-row intervals for each given view index. An empty array
     * leaves nothing selected, and duplicates are harmless.
     */
    public void selectRows(int[] index) {
        table.getSelectionModel().clearSelection();
        for (int i = 0; i < index.length; i ++) {
            table.getSelectionModel().addSelectionInterval(index[i], index[i]);
        }
    }

    public void setRowUploadListener(DropRowUploadListener listener) {
        table.setDropRowUploadListener(listener);
    }

}

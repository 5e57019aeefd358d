/*
 * A search box made of a text field and a toolbar search button, laid out left to right on a
 * transparent panel. Clicking the button or pressing Enter in the field runs onSearch, which sends
 * the current text to every registered listener. Other key presses are handed to the action
 * service.
 */
package net.jallenor.solutions.dms.client.ui.osspecific;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;

import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;

import lombok.Getter;

import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.desktopclient.ui.UIUtils;
import net.jallenor.solutions.desktopclient.ui.general.ToolbarIconButton;
import net.jallenor.solutions.dms.client.model.Actions;

public abstract class AbstractSearchField extends JPanel {

    /**
     * Callers add listeners to this list directly through the getter. Each search reaches them as
     * an ActionEvent whose command string is the field text, and with no listeners a search does
     * nothing.
     */
    @Getter
    private final List<ActionListener> actionListeners = new ArrayList<>();
    protected JTextField textField;

    public AbstractSearchField(UIUtils uiUtils, ActionService actionService) {

        setLayout(new FlowLayout(FlowLayout.LEFT));
        setOpaque(false);

        textField = new JTextField();
        var btnSearch = new ToolbarIconButton(
                uiUtils.getFontIcon(GoogleMaterialDesignIcons.SEARCH, 24),
                uiUtils.getFontIcon(GoogleMaterialDesignIcons.SEARCH, 24),
                ToolbarIconButton.ToolbarIconButtonColors.builder().build(), "Search",
                actionService.getAction(Actions.searchButton));
        // Routing the searchButton action to onSearch makes a button click and the Enter key
        // notify the same listeners.
        actionService.getAction(Actions.searchButton).setActionListener(e -> onSearch());

        add(textField);
        add(btnSearch);

        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Only Enter starts a search. Every other key goes to the action service's global
                // key handling, even while the field has focus.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    onSearch();
                } else actionService.consumeGlobalKeys(e);
            }
        });
    }

    private void onSearch() {
        actionListeners.forEach(actionListener ->
                actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, textField.getText())));
    }

    /**
     * Focus is sent to the text field instead of the panel, so typing can start at once.
     */
    @Override
    public void requestFocus() {
        textField.requestFocus();
    }
}

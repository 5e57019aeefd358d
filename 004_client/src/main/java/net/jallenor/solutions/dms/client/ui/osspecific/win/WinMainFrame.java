/*
 * Builds the Windows main window on top of the shared frame base class, adding the icon, window
 * listeners and a menu bar with a search field at its right end. Once createUI has registered the
 * state listener, maximizing the window turns off both bounds saving and layout saving, and
 * storeProperties reads the saveBounds flag to decide whether to store anything. The menu bar
 * wires its search field in two directions: typing in the field fires the search action, and the
 * searchSelect action puts focus back into the field.
 */
package net.jallenor.solutions.dms.client.ui.osspecific.win;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.service.ActionService;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.AppDelegate;
import net.jallenor.solutions.dms.client.ui.general.DMSStatusBar;
import net.jallenor.solutions.dms.client.ui.layout.AppLayoutService;
import net.jallenor.solutions.dms.client.ui.osspecific.AbstractMainFrame;
import net.jallenor.solutions.dms.client.util.UIUtils;
import net.jallenor.solutions.dms.security.service.AuthService;

import org.springframework.stereotype.Component;

/**
 * Implementation for Windows.
 */
@Slf4j
@Component
@Win
public class WinMainFrame extends AbstractMainFrame {

    /** The application specific delegate. */
    private final AppDelegate appDelegate;

    /** Service for actions. */
    private final ActionService actionService;

    /** Service for layouts. */
    private final AppLayoutService appLayoutService;

    /** Utilities for accessing UI functionality. */
    private final UIUtils uIUtils;

    /** Flag for saving Bounds. */
    private boolean saveBounds = true;

    /**
     * Hands the shared services to the base class and keeps its own references to the four that
     * this class uses directly.
     */
    public WinMainFrame(final AppPreferences appPreferences, final AppDelegate appDelegate, final DMSStatusBar statusBar,
            final ActionService actionService, final I18nService i18n, final AppLayoutService appLayoutService,
            final AuthService authService, final UIUtils uIUtils) {
        super(appPreferences, appDelegate, statusBar, actionService, i18n, authService);

        this.appDelegate = appDelegate;
        this.actionService = actionService;
        this.appLayoutService = appLayoutService;
        this.uIUtils = uIUtils;
    }

    @Override
    public void createUI() {
        super.createUI();

        setIconImage(uIUtils.getImageIcon("app_icon-64.png").getImage());

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                // Closing the window only notifies the delegate through onPrepareClose; what
                // happens next is left to it.
                WinMainFrame.this.appDelegate.onPrepareClose();
            } // windowClosing
        });
        addWindowStateListener(new WindowStateListener() {
            @Override
            public void windowStateChanged(final WindowEvent e) {
                // Only the exact MAXIMIZED_BOTH state counts as maximized, so a frame maximized
                // just horizontally still saves its bounds and layouts.
                onChangeWindowState(e.getNewState() == Frame.MAXIMIZED_BOTH);
            } // windowStateChanged
        });
        // Runs the logged-out handling once at the end of setup, after the icon and both listeners
        // are in place.
        onLoggedOut();
    } // createUI

    private void onChangeWindowState(final boolean maximized) {
        // Maximizing sets both flags to false so the full-screen size is not stored; going back to
        // the normal state sets them to true again.
        saveBounds = !maximized;
        appLayoutService.setSaveLayouts(!maximized);
    } // onChangeWindowState

    @Override
    public void storeProperties() {
        if (saveBounds) {
            // When the window is maximized, nothing is stored, which keeps the last stored
            // non-maximized values.
            super.storeProperties();
        }
    } // storeProperties

    @Override
    public JComponent getLayoutToolBar(final String layoutName) {
        return null; // No toolbar per layout on Windows
    } // getLayoutToolBar

    @Override
    protected JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = createFileMenu(menuBar, "action.dms");
        fileMenu.add(new JSeparator());
        // Quit sits below a separator at the end of the menu returned by createFileMenu.
        fileMenu.add(new JMenuItem(actionService.getAction(Actions.quit)));

        createDocumentMenu(menuBar, "action.document");
        createViewMenu(menuBar, "action.view");
        JMenu helpMenu = createHelpMenu(menuBar, "?");
        
        // Move "About" to the top of help menu
        helpMenu.insert(new JMenuItem(actionService.getAction(Actions.about)), 0);

        // The glue takes up the spare width, so the search field added after it sits at the right
        // edge of the menu bar.
        menuBar.add(Box.createHorizontalGlue());
        
        WinSearchField searchField = new WinSearchField(uIUtils, actionService);
        searchField.getActionListeners().add((ActionListener) this::onSearch);
        actionService.getAction(Actions.searchSelect).setActionListener(event -> {
            // The focus request is deferred to a later event so that it runs after the current
            // menu or key event has finished.
            SwingUtilities.invokeLater(searchField::requestFocus);
        });
        menuBar.add(searchField);

        return menuBar;
    } // createMenuBar

    private void onSearch(final ActionEvent event) {
        actionService.getAction(Actions.search).actionPerformed(event);
    } // onSearch

    @Override
    protected Rectangle getCurrentBounds() {
        return getBounds();
    } // getCurrentBounds

} // WinMainFrame

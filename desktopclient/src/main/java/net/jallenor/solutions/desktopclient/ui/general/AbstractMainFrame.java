/*
 * Swing main window. After construction it registers itself with the delegate, with the
 * preferences shutdown hooks and with the layout builder, then builds the content pane with a menu
 * bar and a center panel. initUI restores the saved bounds before handing UI setup to the
 * delegate. The registered hook saves the current bounds when preferences shut down, and
 * closeMainFrame triggers that shutdown before exiting the JVM. Subclasses supply the menu bar and
 * may override getCurrentBounds or the toolbar lookup.
 */
package net.jallenor.solutions.desktopclient.ui.general;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.model.RectangleWrapper;
import net.jallenor.solutions.desktopclient.ui.layout.AppLayoutBuilder;
import net.jallenor.solutions.desktopclient.ui.osspecific.MainFrameConfigurator;

@Slf4j
@RequiredArgsConstructor
public abstract class AbstractMainFrame extends JFrame implements MainFrame, AppLayoutBuilder.AppToolBarProvider {

    private static final String PREF_KEY = "mainFrame.bounds";
    private final AppPreferences appPreferences;
    private final AbstractAppDelegate appDelegate;
    private final MainFrameConfigurator mainFrameConfigurator;
    private final AppLayoutBuilder appLayoutBuilder;
    @Getter
    private final JPanel mainPanel = new JPanel(new BorderLayout());

    @PostConstruct
    public void createUI() {
        // The delegate needs this reference for its close and About handling, so it is set first.
        appDelegate.setMainFrame(this);
        appPreferences.getShutdownHooks().add(this::onShutdown);
        appLayoutBuilder.setAppToolBarProvider(this);

        mainFrameConfigurator.createUI(this, appDelegate);
        getContentPane().setLayout(new BorderLayout());
        setJMenuBar(createMenuBar());
        getContentPane().add(mainPanel, BorderLayout.CENTER);
    }

    protected abstract JMenuBar createMenuBar();

    @Override
    public void initUI() {
        // The bounds are applied before the delegate builds its UI.
        loadProperties();
        appDelegate.initUI();
    }

    @Override
    public void showMainFrame() {
        setVisible(true);
    }

    @Override
    public void closeMainFrame() {
        // Preferences are shut down before System.exit(0) ends the JVM; no code after this call
        // runs.
        appPreferences.shutdown();
        System.exit(0);
    }

    @Override
    public JFrame getFrame() {
        return this;
    }

    /**
     * Shutdown hook registered at the {@link AppPreferences}; stores the frame properties.
     *
     * @param appPreferences passed from hooks
     */
    private void onShutdown(AppPreferences appPreferences) {
        storeProperties();
    }

    /**
     * Load the bounds of the frame from the {@link AppPreferences}, falling back to a default size on failure.
     *
     * @see #storeProperties()
     */
    private void loadProperties() {
        try {
            // Any exception while reading or converting the stored value, not only a missing
            // entry, falls back to 800 by 600 at the origin.
            setBounds(appPreferences.get(PREF_KEY, RectangleWrapper.class).asRectangle());
        } catch (Exception e) {
            log.warn("Failed to load mainFrame properties; defaulting.", e);
            setBounds(0, 0, 800, 600);
        }
    }

    /**
     * Called during shutdown via the registered shutdown hook.
     *
     * @see #loadProperties()
     */
    private void storeProperties() {
        Rectangle bounds = getCurrentBounds();
        // A null result from the configurator leaves the previously stored bounds unchanged.
        if (bounds != null) {
            this.appPreferences.put(PREF_KEY, new RectangleWrapper(bounds));
        }

    }

    /**
     * Delegates to the OS-specific configurator, so the platform code decides which rectangle gets
     * saved.
     */
    protected Rectangle getCurrentBounds() {
        return mainFrameConfigurator.getCurrentBounds(this);
    }

    @Override
    public JComponent getLayoutToolBar(String viewName) {
        // Returns null, so no view gets a toolbar unless a subclass overrides this.
        return null;
    }

}

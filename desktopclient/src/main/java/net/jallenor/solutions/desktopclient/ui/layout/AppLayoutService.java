/*
 * Keeps named window layouts: at startup it loads saved layouts from preferences, fills in
 * configured defaults and makes pair layouts with the same data name share one data object.
 * selectLayout picks a layout by name, and createLayout builds its panel into a parent; both the
 * parent and the layout are remembered. On shutdown, storeProperties passes the built panel (the
 * parent's component 0) and the current layout to the builder's capture, then writes the layout
 * name and, if allowed, all layouts. For that to work, createLayout must have run before shutdown.
 */
package net.jallenor.solutions.desktopclient.ui.layout;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.model.LayoutsConfig;

@Slf4j
@RequiredArgsConstructor
public class AppLayoutService {

    /**
     * The layout preference keys are "layout.current" for the active layout name and
     * "layout.layouts" for the stored array.
     */
    private static final String PREF_KEY = "layout.";
    private static final String PREF_KEY_CURRENT = PREF_KEY + "current";
    private static final String PREF_KEY_LAYOUTS = PREF_KEY + "layouts";

    private final AppLayoutBuilder appLayoutBuilder;
    private final AppPreferences appPreferences;
    private final LayoutsConfig layoutsConfig;

    private JPanel currentParent;
    private AppLayout currentLayout;
    private Map<String, AppLayout> layouts;

    /**
     * When false, shutdown stores only the current layout name and leaves the saved layout array
     * as it was.
     */
    @Setter
    private boolean saveLayouts = true;

    @PostConstruct
    public void init ()
    {
        // The hook is registered first, so it is in place even if the loading steps below only
        // partly succeed.
        appPreferences.getShutdownHooks().add(this::onShutdown);

        layouts = new HashMap<>();
        loadProperties();
        checkRequiredLayouts();
        linkSubLayouts();
    }

    private void loadProperties()
    {
        try {
            // Any failure falls to the catch, which leaves the map empty or partly filled. This
            // covers a missing entry that yields null, which makes Arrays.stream throw. If two
            // stored layouts share a name, the later one replaces the earlier.
            AppLayout[] layouts = appPreferences.get(PREF_KEY_LAYOUTS, AppLayout[].class);
            Arrays.stream(layouts).forEach(layout -> this.layouts.put(
                    layout.getData().getName(),
                    layout
            ));
        } catch (Exception e)
        {
            log.warn("Error loading app layouts. We will default.");
        }
    }

    private void checkRequiredLayouts()
    {
        // With clearLayouts, everything loaded is discarded and every configured name gets its
        // default. Otherwise only names absent after loading are filled. Example: with "main"
        // stored and "main" and "edit" configured, only "edit" gets its default.
        boolean clearLayouts = layoutsConfig.isClearLayouts();
        if (clearLayouts)
            layouts.clear();
        for (String layoutName : layoutsConfig.getLayoutNames()) {

            if(!clearLayouts && layouts.containsKey(layoutName))
                continue;

            layouts.put(
                    layoutName,
                    layoutsConfig.getLayoutDefaultFor(layoutName)
            );
        }
    }

    /**
     * The shared map lives only for this pass and keys each data object by its name across all
     * layouts.
     */
    private void linkSubLayouts()
    {
        Map<String, AppLayout.AppLayoutData> appLayoutDataMap = new HashMap<>();
        for (AppLayout layout : layouts.values()) {
            linkSubLayouts(
                    layout,
                    appLayoutDataMap
            );
        }
    }

    private void linkSubLayouts (AppLayout layout, Map<String, AppLayout.AppLayoutData> appLayoutDataMap)
    {
        // Only horizontal and vertical pair layouts take part. The first pair seen with a name
        // registers its data, and every later pair with that name is switched to that same
        // instance. HashMap iteration order decides which one is first.
        if (layout.getData().getType() == AppLayout.WindowType.horizontalPair || layout.getData().getType() == AppLayout.WindowType.verticalPair)
        {
            AppLayout.AppLayoutData data = appLayoutDataMap.get(layout.getData().getName());

            if (data == null)
                appLayoutDataMap.put(
                        layout.getData().getName(),
                        layout.getData()
                );
            else
                layout.setData(data);
        }
    }

    public void selectLayout(String appView, JPanel mainPanel, Dimension size)
    {
        // A name that is not in the map leaves currentLayout null for the build below.
        currentLayout = layouts.get(appView);
        createLayout(mainPanel, size);
    }

    public void createLayout(JPanel parent, Dimension dimension)
    {
        currentParent = parent;

        // The parent is emptied so that the new layout becomes its only child, which
        // storeProperties later reads as component 0.
        parent.removeAll();
        JPanel layout;
        try {
            layout = appLayoutBuilder.createLayout(currentLayout, dimension);
        } catch (Exception e) {
            // Build failures become unchecked. By this point the parent has already been cleared.
            throw new RuntimeException("Failed to load create layout.", e);
        }
        parent.add(layout, BorderLayout.CENTER);
        // Revalidate and repaint are needed after children change in a container that is already
        // shown.
        parent.revalidate();
        parent.repaint();
    }

    private void onShutdown (AppPreferences appPreferences)
    {
        storeProperties();
    }

    private void storeProperties()
    {
        // The live panel is handed to capture before anything is written. The cast assumes
        // component 0 is the panel added by createLayout.
        appLayoutBuilder.capture((JPanel) currentParent.getComponent(0), currentLayout);
        appPreferences.put(PREF_KEY_CURRENT, currentLayout.getData().getName());

        // The current name is always written, but the full layout list only while saving is
        // enabled.
        if (saveLayouts)
            appPreferences.put(PREF_KEY_LAYOUTS, layouts.values().toArray());
    }
}

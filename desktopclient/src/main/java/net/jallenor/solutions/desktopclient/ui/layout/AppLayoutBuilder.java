package net.jallenor.solutions.desktopclient.ui.layout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.config.ColorConfig;

import org.springframework.context.ApplicationContext;

/**
 * Builds the layout for this app, holder for common layout operations
 */
@RequiredArgsConstructor
@Slf4j
public class AppLayoutBuilder {
    // Supplies toolbars for named layouts
    public interface AppToolBarProvider {
        JComponent getLayoutToolBar(String layoutName);
    }
    private final ApplicationContext ctx;
    private final ColorConfig colorConfig;
    // Toolbar provider - set separately
    @Setter
    private AppToolBarProvider appToolBarProvider;

    /**
     * Creates the layout
     */
    public JPanel createLayout(AppLayout layout, Dimension dimension) {
        // Only the two pair types split. Any other type is shown as a single bean panel.
        if (AppLayout.WindowType.horizontalPair.equals(layout.getData().getType())) {
            return splitWindow(layout, dimension, JSplitPane.HORIZONTAL_SPLIT);
        }
        if (AppLayout.WindowType.verticalPair.equals(layout.getData().getType())) {
            return splitWindow(layout, dimension, JSplitPane.VERTICAL_SPLIT);
        }
        return singleWindow(layout);
    }

    /**
     * Display a single window - build and return a holder panel to wrap the contained
     * bean.
     */
    private JPanel singleWindow(AppLayout layout) {
        JPanel panelHolder = new JPanel(new BorderLayout());
        applyToolbarIfNecessary(layout, panelHolder);
        // insert bean to occupy the rest of the space
        panelHolder.add(ctx.getBean(layout.getData().getName(), JPanel.class), BorderLayout.CENTER);
        return panelHolder;
    }

    /**
     * Display a splitter window
     */
    private JPanel splitWindow(AppLayout layout, Dimension dimension, final int orientation) {
        JPanel splitHolder = new JPanel(new BorderLayout());
        applyToolbarIfNecessary(layout, splitHolder);
        // one splitPane - colourise using separatorColor
        JSplitPane pane = new JSplitPane();
        pane.setBackground(colorConfig.getSeparatorColor());
        pane.setOrientation(orientation);
        splitHolder.add(pane, BorderLayout.CENTER);
        // Set location
        int divider = calcDivider(layout, dimension, orientation);
        pane.setDividerLocation(divider);
        // May have a resize weight requirement
        Integer resizeWeight = layout.getData().getResizeWeight();
        // With a fixed part, the weight is 0 when the first part is fixed, so extra space goes to
        // the second part, and 100 when the second is fixed. Only this case is stored back in the
        // layout. Otherwise the weight follows the divider: 300 of 1000 px gives 30.
        if (resizeWeight == null) {
        	// no weight - yet! 
        	// calculate depending on the config
        	if ((layout.getData().getInit() != null) && (isFixed(layout.getData().getInit()))) {
        		// either the top or the left is the unchanging part
        		resizeWeight = (layout.getData().getInit().getFixedFirst() != null) ? 0 : 100;
        		// save it in the layout
        		layout.getData().setResizeWeight(resizeWeight);
        	} else {
        		// derive a 0-100 percentage resize weight from the divider position
        		resizeWeight = 
        				(int)(100.0 * ((double)divider / (orientation == JSplitPane.VERTICAL_SPLIT ? dimension.height : dimension.width)));
        	}
        }
        // The weight is kept as a 0–100 percentage, while JSplitPane takes 0.0–1.0.
        pane.setResizeWeight(resizeWeight / 100.0);
        // nest first and second components in a new jPanel
        pane.setLeftComponent(createLayout(layout.getFirst(), adjustFirstDimension(dimension, divider, orientation)));
        pane.setRightComponent(createLayout(layout.getSecond(), adjustSecondDimension(dimension, divider, orientation)));
        return splitHolder;
    }

    /**
     * @return true if the fixed first or fixed second is non-null
     */
    private static boolean isFixed(AppLayout.AppLayoutInit init) {
		return ((init.getFixedFirst() != null) || (init.getFixedSecond() != null));
	}

	/**
     * Fit toolbar onto this panel, if necessary
     */
    private void applyToolbarIfNecessary(AppLayout layout, JPanel panel) {
        // A null flag means no toolbar.
        if ((appToolBarProvider != null) && (Boolean.TRUE.equals(layout.getHasAppToolbar()))) {
            JComponent toolbar = appToolBarProvider.getLayoutToolBar(layout.getData().getName());
            if (toolbar != null) {
                panel.add(toolbar, BorderLayout.NORTH);
            }
        }
    }

    /**
     * Create a dimension definition for the first component - the part before the divider
     */
    private Dimension adjustFirstDimension(final Dimension dimension, final int divider, final int orientation) {
        return (orientation == JSplitPane.HORIZONTAL_SPLIT) ? new Dimension(divider, dimension.height) : new Dimension(dimension.width, divider);
    }

    /**
     * Create a dimension definition for the second component - the part after the divider
     */
    private Dimension adjustSecondDimension(final Dimension dimension, final int divider, final int orientation) {
        return (orientation == JSplitPane.HORIZONTAL_SPLIT) ? new Dimension(dimension.width - divider, dimension.height) :
            new Dimension(dimension.width, dimension.height - divider);
    }
    
    /**
     * Gets the initial position of the separator.
     */
    private static int calcDivider(AppLayout layout, final Dimension dimension, final int orientation) {
        // is it specified? from a previous capture
        if (layout.getData().getDividerLocation() != null) {
            // A location saved by capture wins over the init settings.
            return layout.getData().getDividerLocation();
        }
        // no: init it
        if (layout.getData().getInit() != null) {
            return getInitialDividerLocation(dimension, orientation, layout.getData().getInit());
        }
        // default
        return 0;
    }

    /**
     * Gets initial location in pixels, depending on the configured initial location
     */
    private static int getInitialDividerLocation(final Dimension dimension, int orientation, AppLayout.AppLayoutInit init) {
        // relative
        if (init.getRelative() != null) {
            // A relative value of 30 on a 600 px high vertical split gives 180.
            double pc = init.getRelative().intValue() / 100.0;
            final int length = (orientation == JSplitPane.VERTICAL_SPLIT) ? dimension.height : dimension.width;
            return (int)(pc * length);
        }
        // fixed first in pixels
        if (init.getFixedFirst() != null) {
            return init.getFixedFirst().intValue();
        }
        // fixed second in pixels, measured from the far end
        if (init.getFixedSecond() != null) {
            final int length = (orientation == JSplitPane.VERTICAL_SPLIT) ? dimension.height : dimension.width;
            // A fixed second part of 250 on a 1000 px wide split gives 750.
            return length - init.getFixedSecond();
        }
        // default
        return 0;
    }

    /**
     * Finds the split pane in the centre of the given holder panel
     * 
     * @return the split pane, or null if the centre holds something else
     */
    private JSplitPane findSplitPane(JPanel panel) {
        // Holder panels are built with BorderLayout by singleWindow and splitWindow, so the cast
        // holds for them.
        final Component centerComponent = ((BorderLayout)(panel.getLayout())).getLayoutComponent(BorderLayout.CENTER);
        return (centerComponent instanceof JSplitPane splitPane) ? splitPane : null;
    }
    
    /**
     * Captures the divider locations into the layout
     */
    public void capture(JPanel parent, AppLayout layout) {
        // Walks the layout tree in the same shape createLayout built it. Only pair layouts hold a
        // divider.
        if (AppLayout.WindowType.horizontalPair.equals(layout.getData().getType()) || 
                AppLayout.WindowType.verticalPair.equals(layout.getData().getType())) {
            JSplitPane pane = findSplitPane(parent);
            layout.getData().setDividerLocation(pane.getDividerLocation());
            capture((JPanel)(pane.getLeftComponent()), layout.getFirst());
            capture((JPanel)(pane.getRightComponent()), layout.getSecond());
        }
    }
}

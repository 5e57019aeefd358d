/*
 * Builds a Swing panel tree from an AppLayout tree and later reads divider positions back into it.
 * createLayout recurses through the layout tree. Single windows wrap a Spring bean panel looked up
 * by the layout's name. Pair windows wrap a JSplitPane whose two sides are built recursively, each
 * with the space on its side of the divider. capture walks the built panels in step with the same
 * layout tree, so it needs the panel tree that createLayout produced for that layout.
 */
package net.jallenor.solutions.dms.client.ui.layout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.client.config.ColorConfig;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class AppLayoutBuilder {

    /**
     * Source of the named JPanel beans placed into single windows.
     */
    private final ApplicationContext ctx;

    private final ColorConfig colorConfig;

    /**
     * Optional; while it is unset, no toolbars are added.
     */
    @Setter
    private AppToolBarProvider appToolBarProvider;

    public JPanel createLayout(AppLayout layout, Dimension dimension) {

        // SwingConstants.VERTICAL has the same value as JSplitPane.HORIZONTAL_SPLIT, so a
        // horizontalPair puts its children side by side and its divider is measured along the
        // width.
        if (AppLayout.WindowType.horizontalPair.equals(layout.getData().getType())) {
            return splitWindow(layout, dimension, SwingConstants.VERTICAL);
        } else if (AppLayout.WindowType.verticalPair.equals(layout.getData().getType())) {
            return splitWindow(layout, dimension, SwingConstants.HORIZONTAL);
        } else {
            return singleWindow(layout);
        }
    }

    private JPanel singleWindow(AppLayout layout) {
        final JPanel panelHolder = new JPanel(new BorderLayout());

        applyToolbarIfNecessary(layout, panelHolder);

        // The layout name must match a bean of type JPanel in the context.
        panelHolder.add(ctx.getBean(layout.getData().getName(), JPanel.class), BorderLayout.CENTER);
        return panelHolder;
    }

    private JPanel splitWindow(AppLayout layout, Dimension dimension, int orientation) {

        final JPanel splitHolder = new JPanel(new BorderLayout());

        applyToolbarIfNecessary(layout, splitHolder);

        final JSplitPane pane = new JSplitPane();
        pane.setBackground(colorConfig.getSeparatorColor());
        pane.setOrientation(orientation);

        splitHolder.add(pane, BorderLayout.CENTER);

        // The divider is needed both for the pane and for sizing the child layouts built below.
        final int divider = calcDivider(layout, dimension, orientation);
        pane.setDividerLocation(divider);

        // fixed panes keep their size, otherwise resize proportionately
        Integer resizeWeight = layout.getData().getResizeWeight();
        if (resizeWeight == null) {
            if (layout.getData().getInit() != null && isFixed(layout.getData().getInit())) {
                // fixedFirst gives weight 0, so extra space goes to the second side. fixedSecond
                // gives 100. The result is written back so later builds reuse it.
                resizeWeight = layout.getData().getInit().getFixedFirst() != null ? 0 : 100;
                layout.getData().setResizeWeight(resizeWeight);
            } else {
                // The weight keeps the current split ratio. For example, divider 300 on width 1200
                // gives 25, which becomes weight 0.25.
                resizeWeight = (int) (100 * ((double) divider / (orientation == SwingConstants.HORIZONTAL ? dimension.height : dimension.width)));
            }
        }
        pane.setResizeWeight((double) resizeWeight / 100);

        // Children get the sizes from the divider, for example width 1000 and divider 240 give 240
        // and 760.
        pane.setLeftComponent(createLayout(layout.getFirst(), adjustFirstDimension(dimension, divider, orientation)));
        pane.setRightComponent(createLayout(layout.getSecond(), adjustSecondimension(dimension, divider, orientation)));

        return splitHolder;
    }

    private static boolean isFixed(AppLayout.AppLayoutInit init) {
        return init.getFixedFirst() != null || init.getFixedSecond() != null;
    }

    private void applyToolbarIfNecessary(AppLayout layout, JPanel panel) {
        // A null hasAppToolbar counts as false. The provider itself may also return null.
        if (appToolBarProvider != null && Boolean.TRUE.equals(layout.getHasAppToolbar())) {
            final JComponent toolbar = appToolBarProvider.getLayoutToolBar(layout.getData().getName());

            if (toolbar != null) {
                panel.add(toolbar, BorderLayout.NORTH);
            }
        }
    }

    private Dimension adjustFirstDimension(Dimension dimension, int divider, int orientation) {
        return orientation == SwingConstants.VERTICAL ? new Dimension(divider, dimension.height) : new Dimension(dimension.width, divider);
    }

    private Dimension adjustSecondimension(Dimension dimension, int divider, int orientation) {
        return orientation == SwingConstants.VERTICAL ? new Dimension(dimension.width - divider, dimension.height) : new Dimension(dimension.width, dimension.height - divider);
    }

    private static int calcDivider(AppLayout layout, Dimension dimension, int orientation) {
        // A stored location, as set by capture, takes precedence over the init rules. With
        // neither, the divider starts at 0.
        if (layout.getData().getDividerLocation() != null) {
            return layout.getData().getDividerLocation();
        } else if (layout.getData().getInit() != null) {
            return getInitialDividerLocation(dimension, orientation, layout.getData().getInit());
        }

        return 0;
    }

    private static int getInitialDividerLocation(Dimension dimension, int orientation, AppLayout.AppLayoutInit init) {
        // relative is a percentage of the split length, so 30 on height 800 gives 240. fixedSecond
        // counts from the far end, so 200 on width 1000 gives 800.
        if (init.getRelative() != null) {
            final double pc = (double) init.getRelative() / 100;
            final int length = orientation == SwingConstants.HORIZONTAL ? dimension.height : dimension.width;
            return (int) (pc * length);
        } else if (init.getFixedFirst() != null) {
            return init.getFixedFirst();
        } else if (init.getFixedSecond() != null) {
            final int length = orientation == SwingConstants.HORIZONTAL ? dimension.height : dimension.width;
            return length - init.getFixedSecond();
        }

        return 0;
    }

    private JSplitPane findSplitPane(JPanel panel) {
        // The panel must use a BorderLayout. Any centre component that is not a JSplitPane yields
        // null.
        final Component centerComponent = ((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.CENTER);

        if (centerComponent instanceof JSplitPane) {
            return (JSplitPane) centerComponent;
        }

        return null;
    }

    /**
     * Only pair layouts record a divider location. It recurses into the left and right panels,
     * which createLayout built as JPanels.
     */
    public void capture(JPanel parent, AppLayout layout) {
        if (AppLayout.WindowType.horizontalPair.equals(layout.getData().getType())
                || AppLayout.WindowType.verticalPair.equals(layout.getData().getType())) {
            final JSplitPane pane = findSplitPane(parent);

            layout.getData().setDividerLocation(pane.getDividerLocation());

            capture((JPanel) pane.getLeftComponent(), layout.getFirst());
            capture((JPanel) pane.getRightComponent(), layout.getSecond());
        }
    }

    public interface AppToolBarProvider {
        JComponent getLayoutToolBar(String layoutName);
    }
}

/*
 * Abstract toolbar base that, after construction, lays itself out as three flow panels placed
 * west, center and east. Subclasses fill the panels through three hooks, which are called in the
 * order left, mid, right before the panels are added. Helpers build rounded sections and icon
 * buttons whose label is translated and whose action is looked up from the action enum. All
 * colours come from ColorConfig, so it must be set before createUI runs.
 */
package net.jallenor.solutions.desktopclient.ui.osspecific.mac;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import jiconfont.IconCode;

import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.UIUtils;
import net.jallenor.solutions.desktopclient.ui.general.AppToolBar;
import net.jallenor.solutions.desktopclient.ui.general.RoundedPanel;
import net.jallenor.solutions.desktopclient.ui.general.ToolbarIconButton;

@RequiredArgsConstructor
public abstract class MacToolBar extends JToolBar implements AppToolBar {

    private final UIUtils uiUtils;
    private final ActionService actionService;
    private final I18nService i18nService;

    private final ColorConfig colorConfig;

    @PostConstruct
    public void createUI() {
        // BorderLayout replaces the toolbar's default layout so the three panels can be placed by
        // region.
        setLayout(new BorderLayout());

        setBackground(colorConfig.getBarBackground());

        JPanel leftPanel = createPanel(FlowLayout.LEFT);
        JPanel midPanel = createPanel(FlowLayout.CENTER);
        JPanel rightPanel = createPanel(FlowLayout.TRAILING);

        // The hooks fill the panels before they are added to the toolbar.
        configureLeftPanel(leftPanel);
        configureMidPanel(midPanel);
        configureRightPanel(rightPanel);

        add(leftPanel, BorderLayout.WEST);
        add(midPanel, BorderLayout.CENTER);
        add(rightPanel, BorderLayout.EAST);
    }

    protected JPanel createPanel(int flowLayoutOrientation) {
        // The 37-pixel vertical strut is the first child, so even an empty panel keeps the bar
        // height and subclass items follow it. The gaps are 5 horizontal and 0 vertical.
        final int h = 37;
        JPanel panel = new JPanel(new FlowLayout(flowLayoutOrientation, 5, 0));
        panel.setBackground(colorConfig.getBarBackground());
        panel.add(Box.createVerticalStrut(h));
        return panel;
    }

    protected JPanel createSection() {
        RoundedPanel section = new RoundedPanel();
        // The empty border is 2 pixels on the top, left and bottom and 6 on the right. The
        // 31-pixel strut is shorter than the 37 used by createPanel.
        section.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 6));
        final int h = 31;
        section.add(Box.createVerticalStrut(h));
        section.setBackground(colorConfig.getToolBarPartBackground());
        return section;
    }

    protected ToolbarIconButton createToolButton(IconCode iconCode, Enum<?> action) {
        // Builds two 24-pixel icons from the same code, one in the toolbar icon colour and one in
        // the label foreground colour. The same enum's toString is used as the translation key.
        return new ToolbarIconButton(
                uiUtils.getFontIcon(iconCode, 24, colorConfig.getToolBarIconColor()),
                uiUtils.getFontIcon(iconCode, 24, colorConfig.getLabelForeground()),
                ToolbarIconButton.ToolbarIconButtonColors.builder()
                        .hoverBackground(colorConfig.getToolBarButtonHoverBackground())
                        .badgeBackground(colorConfig.getPrimaryColor())
                        .badgeForeground(colorConfig.getLabelForeground())
                        .build(),
                i18nService.t(action.toString()),
                actionService.getAction(action)
        );
    }

    protected abstract void configureLeftPanel(JPanel leftPanel);
    protected abstract void configureMidPanel(JPanel midPanel);
    protected abstract void configureRightPanel(JPanel rightPanel);

    @Override
    public JComponent getComponent() {
        // The toolbar itself is the component it exposes.
        return this;
    }
}

/*
 * Shows a bar of category buttons above a holder area and swaps the chosen category's registered
 * settings panel into that area. The @PostConstruct step builds both containers first.
 * registerCategory then stores each panel and its button under one string key, and selectCategory
 * looks both up by that key. Buttons report back through onCategoryAction, which selects a
 * category, moves keyboard focus along the bar, or passes focus into the current panel. Panels
 * hand focus back to the bar through a requester callback.
 */
package net.jallenor.solutions.desktopclient.ui.general.settings;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import jiconfont.IconCode;

import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.model.BasicAppSettings;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.UIUtils;

/**
 * A {@link JPanel} which switches different settings depending on the chosen category in a menu bar on top.
 */
@Slf4j
@RequiredArgsConstructor
public class SettingsPanel<T extends BasicAppSettings> extends JPanel
{
	private final UIUtils uiUtils;
	private final ColorConfig colorConfig;
	private final I18nService i18n;

	private JPanel categoryButtonsHolder;
	private JPanel categoryHolder;

	/**
	 * Both maps use the key passed to registerCategory, which also becomes the button's action
	 * string.
	 */
	private final Map<String, SettingsCategoryPanel<T>> categoryPanels = new HashMap<>();
	private final Map<String, CategoryButton>          categoryButtons = new HashMap<>();

	/**
	 * Set by registration order: the first and most recent registered buttons bound the keyboard
	 * moves along the bar.
	 */
	private JComponent firstButton;
	private JComponent lastButton;

	/**
	 * Must be set before selectCategory runs, since both listener calls there are unguarded.
	 */
	@Setter
	private CategorySelectionListener<T> categorySelectionListener;

	private SettingsCategoryPanel<T> currentCategoryPanel;
	private CategoryButton           currentCategoryButton;

	@PostConstruct
	public void createUI()
	{
		// initialize the basic panel
		setLayout(new BorderLayout());

		{
			categoryButtonsHolder = new JPanel(new FlowLayout(FlowLayout.CENTER, 24, 0));
			categoryButtonsHolder.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			categoryButtonsHolder.setBackground(colorConfig.getBarBackground());
			// Uses a compound border: a 2-pixel bottom line in the separator colour plus 10 pixels
			// of padding inside it.
			categoryButtonsHolder.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, colorConfig.getSeparatorColor()), BorderFactory.createEmptyBorder(10, 10, 10, 10)));

			add(categoryButtonsHolder, BorderLayout.NORTH);
			
			categoryHolder = new JPanel(new BorderLayout());
			categoryHolder.setBackground(colorConfig.getBarBackground());
			categoryHolder.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			add(categoryHolder, BorderLayout.CENTER);
		}
	}
	
	private CategoryButton createCategoryButton(String action, IconCode icon, String name)
	{
		CategoryButton categoryButton = new CategoryButton(
				action, uiUtils.getFontIcon(icon, 32, colorConfig.getShyLabelForeground()), name, CategoryButton.CategoryButtonColors.builder()
				.focus(colorConfig.getFocusMarker())
				.foreground(colorConfig.getShyLabelForeground())
				.selected(colorConfig.getShyLabelForeground())
				.build());
		// Each button's action carries its own category key, so one handler serves every button.
		categoryButton.getActionListeners().add(categoryAction -> onCategoryAction(action, categoryAction));
		return categoryButton;
	}
		
	public void onCategoryAction(String action, CategoryAction categoryAction)
	{
		switch (categoryAction)
		{
			case select:
				selectCategory(action);
				break;
			case focusPanel:
				onCurrentPanelRequestFocus();
				break;
			case focusNext:
				onFocusNextCategory();
				break;
			case focusPrevious:
				onFocusPreviousCategory();
				break;
		}
	}

	private void onFocusPreviousCategory()
	{
		// Stops at the first button so moving back does not carry focus out of the bar.
		if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != firstButton)
		{
			KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
		}
	}

	private void onFocusNextCategory()
	{
		if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != lastButton)
		{
			KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
		}
	}

	private void onCurrentPanelRequestFocus()
	{
		// Depends on selectCategory having set currentCategoryPanel.
		currentCategoryPanel.requestFocusOnFirstComponent();
	}

	public void registerCategory(Enum<?> categoryName, IconCode icon, SettingsCategoryPanel<T> categoryPanel)
	{
		// The key is name() and the title is the translation of toString(), so an enum overriding
		// toString gets a different i18n key than its category key.
		registerCategory(categoryName.name(), icon, i18n.t(categoryName.toString()), categoryPanel);
	}
	
	/**
	 * Needs createUI to have run, because the button is added to the holder it creates. Call order
	 * sets the left-to-right button order.
	 */
	public void registerCategory(String categoryName, IconCode icon, String title, SettingsCategoryPanel<T> categoryPanel)
	{
		categoryPanels.put(categoryName, categoryPanel);
		// Lets the panel send keyboard focus back to the menu.
		categoryPanel.setFocusOnMenuRequester(this::onRequestFocusOnMenu);

		CategoryButton categoryButton = createCategoryButton(categoryName, icon, title);
		if (firstButton == null)
		{
			firstButton = categoryButton;
		}
		lastButton = categoryButton;
		categoryButtons.put(categoryName, categoryButton);
		categoryButtonsHolder.add(categoryButton);
	}

	private void onRequestFocusOnMenu()
	{
		// Prefers the selected button, falling back to the first registered one when nothing is
		// selected yet.
		if (currentCategoryButton != null)
		{
			currentCategoryButton.requestFocus();
		}
		else if (firstButton != null)
		{
			firstButton.requestFocus();
		}
	}

	public void selectCategory(Enum<?> category)
	{
		selectCategory(category.name());
	}
	
	public void selectCategory(String category)
	{
		// Clears the old panel before the lookup, so at most one panel is shown at a time.
		categoryHolder.removeAll();
		if (currentCategoryButton != null)
		{
			currentCategoryButton.setSelected(false);
		}
		currentCategoryPanel = categoryPanels.get(category);
		// The listener prepares the panel before it is added and laid out.
		categorySelectionListener.onPrepareCategoryPanel(currentCategoryPanel);
		categoryHolder.add(currentCategoryPanel.getPanel(), BorderLayout.CENTER);
		currentCategoryButton = categoryButtons.get(category);
		currentCategoryButton.setSelected(true);
		// Swing does not lay out children changed on a showing container by itself, so revalidate
		// and repaint are needed.
		revalidate();
		repaint();
		categorySelectionListener.onCategorySelected(category);
	}
}

package net.jallenor.solutions.desktopclient.ui.general.settings;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import lombok.Builder;
import lombok.Data;
import lombok.Getter;

import net.jallenor.solutions.desktopclient.ui.general.RoundedBorder;
import net.jallenor.solutions.desktopclient.ui.layout.VerticalLayout;

/**
 * A button to select a category.
 * <p>
 * Used in a settings window to navigate the different sections.
 */
public class CategoryButton extends JPanel
{
	@Getter
	private final List<Consumer<CategoryAction>> actionListeners = new ArrayList<>();
	private       boolean                        isSelected      = false;
	private       boolean                        isFocused       = false;
	private final CategoryButtonColors           colors;

	public CategoryButton(String name, ImageIcon icon, String title, CategoryButtonColors colors)
	{
		this.colors = colors;
		setName(name);
		// make the panel focusable for keyboard input
		setFocusable(true);
		
		setLayout(new VerticalLayout(0));
		setOpaque(false);
		
		add(new JLabel(icon));
		JLabel label = new JLabel(title);
		label.setForeground(colors.getForeground());
		add(label);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e)
			{
				onSelectCategory();
			}
		});
		
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE)
				{
					onSelectCategory();
				}
				if (e.getKeyCode() == KeyEvent.VK_DOWN)
				{
					publishAction(CategoryAction.focusPanel);
				}
				if (e.getKeyCode() == KeyEvent.VK_LEFT)
				{
					publishAction(CategoryAction.focusPrevious);
				}
				if (e.getKeyCode() == KeyEvent.VK_RIGHT)
				{
					publishAction(CategoryAction.focusNext);
				}
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					SwingUtilities.getWindowAncestor(CategoryButton.this).setVisible(false);
				}
			}
		});

		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e)
			{
				isFocused = true;
				updateBorder();
			}

			@Override
			public void focusLost(FocusEvent e)
			{
				isFocused = false;
				updateBorder();
			}
		});

		isFocused = false;
		updateBorder();
	}

	/**
	 * Updates the border depending on the status.
	 * <p>
	 * A rectangle with rounded corners in the focus color indicates that the button has the keyboard focus. A rounded rectangle in the selected color indicates that the category panel below the category button is selected.
	 */
	public void updateBorder()
	{
		// update the innerBorder
		Border innerBorder = BorderFactory.createEmptyBorder(7, 7, 7, 7);
		if (isSelected)
		{
			innerBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory.createCompoundBorder(new RoundedBorder(colors.selected, 16, false), BorderFactory.createEmptyBorder(4, 4, 4, 4)));
		}

		setBorder(BorderFactory.createCompoundBorder((isFocused) ? new RoundedBorder(colors.focus, 16, true) : BorderFactory.createEmptyBorder(1, 1, 1, 1), innerBorder));
	}

	private void onSelectCategory()
	{
		publishAction(CategoryAction.select);
	}

	private void publishAction(CategoryAction action)
	{
		actionListeners.forEach(listener -> {
			listener.accept(action);
		});
	}

	/**
	 * Gets notified of the selection state of the category. I.e. which settings category panel is displayed.
	 */
	public void setSelected(boolean selected)
	{
		this.isSelected = selected;
		updateBorder();
	}

	@Data
	@Builder
	public static class CategoryButtonColors
	{
		private Color foreground;
		private Color focus;
		private Color selected;
	}
}

package net.jallenor.solutions.desktopclient.ui.general;

import java.awt.event.ItemEvent;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * {@link JCheckBoxMenuItem} that keeps its selection in sync with the "selected" value of its {@link Action}.
 */
public class XCheckBoxMenuItem extends JCheckBoxMenuItem {

	public XCheckBoxMenuItem(Action a) {
		super(a);
		addItemListener(this::onSelectionChange);
		a.addPropertyChangeListener(evt -> {
			if ("selected".equals(evt.getPropertyName())) {
				setSelected((Boolean) evt.getNewValue());
			}
		});
		setSelected(Boolean.TRUE.equals(a.getValue("selected")));
	}

	private void onSelectionChange(ItemEvent e) {
		getAction().putValue("selected", e.getStateChange() == ItemEvent.SELECTED);
	}

}

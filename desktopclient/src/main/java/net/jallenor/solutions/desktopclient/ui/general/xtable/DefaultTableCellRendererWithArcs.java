/*
 * Cell renderer that paints its own background so that the first and last columns get rounded
 * outer ends. It also replaces the matte border of those cells with a RoundedBorder.
 * getTableCellRendererComponent records the column position before calling super, which sets the
 * border, so setBorder sees the current flags.
 */
package net.jallenor.solutions.desktopclient.ui.general.xtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.table.DefaultTableCellRenderer;

import net.jallenor.solutions.desktopclient.ui.general.RoundedBorder;

public class DefaultTableCellRendererWithArcs extends DefaultTableCellRenderer {
	
	private boolean isFirst = false;
	private boolean isLast = false;
	private final int arc = 15;
	private final int padding = 10;
	
	public DefaultTableCellRendererWithArcs() {
		// Kept non-opaque so the superclass does not fill the whole rectangle over the rounded
		// background that paint draws.
		setOpaque(false);
	}
	
	@Override
	public void setBorder(Border b) {
		// Adds an empty inset of arc width on the outer side only, keeping text clear of the
		// curve.
		var extraBorder = BorderFactory.createEmptyBorder(0, (isFirst ? arc : 0), 0, (isLast ? arc : 0));
		
		if((isFirst || isLast) && b instanceof MatteBorder mborder) {
			b = new RoundedBorder(mborder.getMatteColor(), arc, false, (isFirst ? padding : -(arc+1)), (isLast ? padding : -(arc+1)));
		}
		
		super.setBorder(BorderFactory.createCompoundBorder(((b != null) ? b : BorderFactory.createEmptyBorder()), extraBorder));
	}

	@Override
    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {
        isFirst = (column == 0);
        isLast = (column == table.getColumnCount()-1);
		return super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
	}
	
	@Override
    public void paint (Graphics g) {
		Color c = getBackground();
		g.setColor(c);
		
		if(!(isFirst || isLast)) {
			g.fillRect(0, 0, getWidth(), getHeight());
		} else {
			// The rounded rectangle is inset by padding on both sides. At width 100 it spans x 10
			// to 90.
			g.fillRoundRect(padding, 0, (getWidth()-(2*padding)), getHeight(), arc, arc);
			if(isFirst) {
				// The square fill over the right part leaves only the left corners rounded. At
				// width 100 it starts at x 75.
				g.fillRect(getWidth()-arc-padding, 0, getWidth()-padding, getHeight());					
			} else {
				// On the last column, a square fill from x 0 to 25 leaves only the right corners
				// rounded.
				g.fillRect(0, 0, arc+padding, getHeight());
			}
		}
		
		super.paint(g);
    }

}

package net.jallenor.solutions.desktopclient.ui.layout;

/**
 * Lays the components out top to bottom, each at its preferred height and full width, with a gap between them.
 */
public class VerticalLayout extends org.jdesktop.swingx.VerticalLayout {

    public VerticalLayout(int gap) {
        super(gap);
    }
}

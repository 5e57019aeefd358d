package net.jallenor.solutions.desktopclient.model;

import java.awt.Rectangle;

/**
 * Window bounds as stored (JSON) in the {@link net.jallenor.solutions.desktopclient.config.AppPreferences}.
 */
public record RectangleWrapper(int x, int y, int width, int height) {

    public RectangleWrapper(Rectangle rectangle) {
        this(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    public Rectangle asRectangle() {
        return new Rectangle(x, y, width, height);
    }
}

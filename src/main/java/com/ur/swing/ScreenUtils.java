/*
 * Places a frame on the screen of its own graphics configuration, either centred or centred and
 * then shifted vertically.
 */
package com.ur.swing;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JFrame;

public class ScreenUtils
{
    public static void centerURGUIOnScreen(final JFrame frame)
    {
        frame.setLocation(getCenteredLocation(frame));
    }

    /**
     * Puts the frame at its centred place moved vertically by the offset; negative is up.
     */
    public static void slideURGUIVerticallyFromScreen(final int offset, final JFrame frame)
    {
        Point location = getCenteredLocation(frame);
        location.translate(0, offset);
        frame.setLocation(location);
    }

    private static Point getCenteredLocation(final JFrame frame)
    {
        Rectangle screen = frame.getGraphicsConfiguration().getBounds();
        // Example: a screen at (0,0) sized 1920x1080 and a 400x300 frame give (760, 390); adding
        // the screen origin keeps the frame on a secondary monitor.
        return new Point(screen.x + (screen.width - frame.getWidth()) / 2, screen.y + (screen.height - frame.getHeight()) / 2);
    }
}

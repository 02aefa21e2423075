package com.ur.swing;

import java.awt.Color;
import java.awt.Component;

/**
 * The error mark on a component.
 */
public class ErrorBorder
{
    public static final Color ERROR_COLOR = new Color(255, 178, 178);

    /**
     * A ComponentErrorable answers for itself; any other component has an error while its
     * background is ERROR_COLOR, the mark that DisplayMessageFactory.error leaves.
     */
    public static boolean hasError(final Component component)
    {
        if (component instanceof ComponentErrorable)
        {
            return ((ComponentErrorable) component).hasError();
        }
        return ERROR_COLOR.equals(component.getBackground());
    }
}

package com.ur.swing.number;

import com.ur.swing.dialog.URDialogType;

import java.awt.Rectangle;
import java.awt.Window;

/**
 * Tells where the number picker's dialog is showing.
 */
public class NumberPicker
{
    public static boolean isVisible()
    {
        return getShowingDialog() != null;
    }

    /**
     * True while the dialog shows in the upper half of its screen.
     */
    public static boolean isAbove()
    {
        Window dialog = getShowingDialog();
        if (dialog == null)
        {
            return false;
        }
        Rectangle screen = dialog.getGraphicsConfiguration().getBounds();
        return dialog.getY() + dialog.getHeight() / 2 < screen.getCenterY();
    }

    private static Window getShowingDialog()
    {
        for (Window window : Window.getWindows())
        {
            if (window.isShowing() && URDialogType.NUMBER_PICKER.getDialogName().equals(window.getName()))
            {
                return window;
            }
        }
        return null;
    }
}

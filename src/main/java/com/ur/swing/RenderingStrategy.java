package com.ur.swing;

import javax.swing.Icon;

/**
 * Tells ComboBoxRenderer how to show an item and whether it has an error.
 */
public interface RenderingStrategy
{
    boolean hasError(final Object item);

    String getText(final Object item);

    Icon getIcon(final Object item);
}

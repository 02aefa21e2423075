package org.example.plugin;

import java.awt.Color;
import java.awt.Component;

/**
 * Code of a plug-in bundle: the OSGi test packs this class into a bundle of its own.
 */
public class PluginCode
{
    public static void paintRed(final Component component)
    {
        component.setBackground(Color.RED);
    }

    public static void revalidate(final Component component)
    {
        component.revalidate();
    }
}

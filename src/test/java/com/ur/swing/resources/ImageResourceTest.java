/*
 * Checks ImageResource and ButtonImageResource, whose icon folder depends on the system properties
 * polyscope.generation and loadImagesPath. The tests cover three cases. By default, icons come
 * from the G5 folders. With generation g3, read by a newly loaded class, they come from the
 * generic folders. loadImagesPath is used only for a file that its folder holds.
 */
package com.ur.swing.resources;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.Icon;

import org.junit.After;
import org.junit.Test;

public class ImageResourceTest
{
    @After
    public void clearProperties()
    {
        // Cleared after every test so that a property set by one test cannot change the paths
        // another test sees.
        System.clearProperty("polyscope.generation");
        System.clearProperty("loadImagesPath");
    }

    @Test
    public void everyIconLoadsFromTheG5SetByDefault() throws Exception
    {
        for (Class<?> resource : new Class<?>[] {ImageResource.class, ButtonImageResource.class})
        {
            for (Method method : resource.getMethods())
            {
                // Every public method returning an Icon is called with a null receiver, which
                // works because these methods are static; each icon must have a positive width.
                if (method.getReturnType() == Icon.class)
                {
                    Icon icon = (Icon) method.invoke(null);
                    assertTrue(method.getName(), icon.getIconWidth() > 0);
                }
            }
        }
        assertTrue(ImageResource.asResource(ImageResource.slider()).getPath().endsWith("/images/g5/icons/slider.png"));
        assertTrue(ButtonImageResource.asResource(ButtonImageResource.shift()).getPath().endsWith("/images/g5/buttons/shift.png"));
    }

    @Test
    public void anotherGenerationLoadsTheGenericSet() throws Exception
    {
        System.setProperty("polyscope.generation", "g3");
        // The already-loaded classes keep their choice of folder, so the property only takes
        // effect through a newly loaded class.
        assertTrue(resourceInFreshLoader(ImageResource.class, "slider").endsWith("/images/icons/slider.png"));
        assertTrue(resourceInFreshLoader(ButtonImageResource.class, "shift").endsWith("/images/buttons/shift.png"));
    }

    @Test
    public void loadImagesPathComesFirstWhenItHoldsTheFile()
    {
        System.setProperty("loadImagesPath", "/images/icons/");
        // slider.png exists under /images/icons/, so that path is used. shift.png is looked up
        // there too, but it stays on the G5 buttons path.
        assertTrue(ImageResource.asResource(ImageResource.slider()).getPath().endsWith("/images/icons/slider.png"));
        assertTrue(ButtonImageResource.asResource(ButtonImageResource.shift()).getPath().endsWith("/images/g5/buttons/shift.png"));
    }

    /**
     * Loads the resource class anew, so that its static block reads the properties again.
     */
    private static String resourceInFreshLoader(final Class<?> resource, final String icon) throws Exception
    {
        // The folder or jar from which the resource class was loaded.
        URL classes = resource.getProtectionDomain().getCodeSource().getLocation();
        // With a null parent the class is defined anew rather than taken from the running copy, so
        // its static block reads the properties again; the loader is closed afterwards.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes}, null))
        {
            Class<?> fresh = loader.loadClass(resource.getName());
            Object loaded = fresh.getMethod(icon).invoke(null);
            // Reflection is needed because the new class is a different type from the one compiled
            // against; toString gives the URL, which ends in the icon's path.
            return fresh.getMethod("asResource", Icon.class).invoke(null, loaded).toString();
        }
    }
}

/*
 * Supplies general widget icons, such as sliders, checkboxes, radio buttons and form markers,
 * through static accessors that each resolve one file name through tryGetImage. The lookup first
 * uses the directory from the loadImagesPath system property. On NullPointerException it falls
 * back to /images/g5/icons/ when isG5 holds, and otherwise or after a further NullPointerException
 * to /images/icons/. The static block fixes isG5 and then resolves each listed name once during
 * class initialization.
 */
package com.ur.swing.resources;

import com.ur.lang.resources.Key;
import com.ur.swing.internal.ImageLoader;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ImageResource {

    /**
     * Becomes false only when polyscope.generation is set to something other than g5 in any letter
     * case. An unset property counts as g5.
     */
    private static boolean isG5 = true;

    static {
        // This is ordered ahead of the lookups because tryGetImage consults isG5 when choosing a
        // fallback directory.
        isG5 = System.getProperty("polyscope.generation", "g5").equalsIgnoreCase("g5");
        // The returned icons are not kept. If the last fallback throws here, class initialization
        // fails with ExceptionInInitializerError.
        tryGetImage("slider.png");
        tryGetImage("enter.png");
        tryGetImage("rbs.gif");
        tryGetImage("approve.png");
        tryGetImage("radioSelected.png");
        tryGetImage("cancel.png");
        tryGetImage("rbp.gif");
        tryGetImage("rb.gif");
        tryGetImage("checkbox.png");
        tryGetImage("checkbox-checked.png");
        tryGetImage("radioUnselected.png");
        tryGetImage("form-error.png");
        tryGetImage("disabled-slider.png");
    }

    private static Icon tryGetImage(String fileName) {

        try {
            String loadImagesPath = System.getProperty("loadImagesPath");
            return ImageLoader.getIconImage(loadImagesPath, fileName);
        }
        catch (NullPointerException e) {
            // Fall back to the bundled images, preferring the G5 set when running as G5
            try {
                // A NullPointerException from the G5 icon directory is ignored so the generic
                // directory below still gets a chance.
                if (isG5) {
                    return ImageLoader.getIconImage("/images/g5/icons/", fileName);
                }
            }
            catch (NullPointerException e1) {

            }
            // This last fallback is not guarded, so any exception it raises reaches the caller.
            return ImageLoader.getIconImage("/images/icons/", fileName);
        }
    }

    @Key("slider.png")
    public static Icon slider() {
        return tryGetImage("slider.png");
    }

    @Key("enter.png")
    public static Icon enter() {
        return tryGetImage("enter.png");
    }

    @Key("rbs.gif")
    public static Icon rbs() {
        return tryGetImage("rbs.gif");
    }

    @Key("approve.png")
    public static Icon approve() {
        return tryGetImage("approve.png");
    }

    @Key("radioSelected.png")
    public static Icon radioSelected() {
        return tryGetImage("radioSelected.png");
    }

    @Key("cancel.png")
    public static Icon cancel() {
        return tryGetImage("cancel.png");
    }

    @Key("rbp.gif")
    public static Icon rbp() {
        return tryGetImage("rbp.gif");
    }

    @Key("rb.gif")
    public static Icon rb() {
        return tryGetImage("rb.gif");
    }

    @Key("checkbox.png")
    public static Icon checkbox() {
        return tryGetImage("checkbox.png");
    }

    @Key("checkbox-checked.png")
    public static Icon checkboxChecked() {
        return tryGetImage("checkbox-checked.png");
    }

    @Key("radioUnselected.png")
    public static Icon radioUnselected() {
        return tryGetImage("radioUnselected.png");
    }

    @Key("form-error.png")
    public static Icon formError() {
        return tryGetImage("form-error.png");
    }

    @Key("disabled-slider.png")
    public static Icon disabledSlider() {
        return tryGetImage("disabled-slider.png");
    }

    /**
     * Throws ClassCastException unless the icon is an ImageIcon. Its description is resolved as a
     * resource name relative to this class, and null is returned when Class.getResource finds
     * nothing.
     */
    public static URL asResource(Icon iconFromImageResource) {
        return ImageResource.class.getResource(((ImageIcon) iconFromImageResource).getDescription());
    }
}

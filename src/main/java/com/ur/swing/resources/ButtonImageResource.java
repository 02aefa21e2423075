/*
 * Supplies the icons for keyboard and scrolling buttons through static accessors, each resolving
 * one file name through tryGetImage. tryGetImage first asks ImageLoader for the file in the
 * directory named by the loadImagesPath system property. If that throws NullPointerException, it
 * falls back to the bundled button directories, trying the G5 set first when isG5 holds. The
 * static block sets isG5 and then resolves every name once, when the class is initialized.
 */
package com.ur.swing.resources;

import com.ur.lang.resources.Key;
import com.ur.swing.internal.ImageLoader;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ButtonImageResource {

    /**
     * True when the polyscope.generation property is absent or equals g5 ignoring case. The
     * initializer value is always replaced in the static block before any lookup reads it.
     */
    private static boolean isG5 = true;

    static {
        // This must run before the lookups below, because tryGetImage reads isG5 to choose the
        // fallback directory.
        isG5 = System.getProperty("polyscope.generation", "g5").equalsIgnoreCase("g5");
        // The results are discarded. An exception escaping tryGetImage here surfaces as an
        // ExceptionInInitializerError on first use of the class.
        tryGetImage("backspace.png");
        tryGetImage("right_arrow.png");
        tryGetImage("submit.png");
        tryGetImage("scroll_right.png");
        tryGetImage("scroll_left.png");
        tryGetImage("escape.png");
        tryGetImage("scroll_down.png");
        tryGetImage("left_arrow.png");
        tryGetImage("scroll_up.png");
        tryGetImage("down_arrow.png");
        tryGetImage("shift.png");
        tryGetImage("up_arrow.png");
    }

    private static Icon tryGetImage(String fileName) {

        try {
            String loadImagesPath = System.getProperty("loadImagesPath");
            return ImageLoader.getIconImage(loadImagesPath, fileName);
        }
        catch (NullPointerException e) {
            // Fall back to the bundled images, preferring the G5 set when running as G5
            try {
                // A NullPointerException from the G5 directory is swallowed so that
                // /images/buttons/ is tried next. When isG5 is false, that directory is used
                // directly.
                if (isG5) {
                    return ImageLoader.getIconImage("/images/g5/buttons/", fileName);
                }
            }
            catch (NullPointerException e1) {

            }
            // There is no catch around this last fallback, so its failure propagates to the
            // caller.
            return ImageLoader.getIconImage("/images/buttons/", fileName);
        }
    }

    @Key("backspace.png")
    public static Icon backspace() {
        return tryGetImage("backspace.png");
    }

    @Key("right_arrow.png")
    public static Icon rightArrow() {
        return tryGetImage("right_arrow.png");
    }

    @Key("submit.png")
    public static Icon submit() {
        return tryGetImage("submit.png");
    }

    @Key("scroll_right.png")
    public static Icon scrollRight() {
        return tryGetImage("scroll_right.png");
    }

    @Key("scroll_left.png")
    public static Icon scrollLeft() {
        return tryGetImage("scroll_left.png");
    }

    @Key("escape.png")
    public static Icon escape() {
        return tryGetImage("escape.png");
    }

    @Key("scroll_down.png")
    public static Icon scrollDown() {
        return tryGetImage("scroll_down.png");
    }

    @Key("left_arrow.png")
    public static Icon leftArrow() {
        return tryGetImage("left_arrow.png");
    }

    @Key("scroll_up.png")
    public static Icon scrollUp() {
        return tryGetImage("scroll_up.png");
    }

    @Key("down_arrow.png")
    public static Icon downArrow() {
        return tryGetImage("down_arrow.png");
    }

    @Key("shift.png")
    public static Icon shift() {
        return tryGetImage("shift.png");
    }

    @Key("up_arrow.png")
    public static Icon upArrow() {
        return tryGetImage("up_arrow.png");
    }

    /**
     * The cast makes any Icon that is not an ImageIcon throw ClassCastException. The icon's
     * description is used as a resource name resolved against this class, and Class.getResource
     * returns null when nothing matches.
     */
    public static URL asResource(Icon iconFromImageResource) {
        return ButtonImageResource.class.getResource(((ImageIcon) iconFromImageResource).getDescription());
    }
}

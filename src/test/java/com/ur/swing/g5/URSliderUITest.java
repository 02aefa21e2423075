/*
 * Checks the G5 look's slider UI by painting sliders into images and reading pixel colours. It
 * covers the filled part of the track, the thumb, and the outline painted by
 * RoundedEndsLineBorder. Each test installs a new G5LookAndFeel first. One slider is created while
 * the event thread's context class loader sees none of the project's classes, and it must still
 * get a URSliderUI.
 */
package com.ur.swing.g5;

import static com.ur.swing.SwingTestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.UIManager;

import org.junit.Before;
import org.junit.Test;

public class URSliderUITest
{
    /**
     * Anew for each test: Swing keeps the slider UI class it has loaded in the look's defaults.
     */
    @Before
    public void installLookAndFeel() throws Exception
    {
        UIManager.setLookAndFeel(new G5LookAndFeel());
    }

    @Test
    public void trackIsFilledUpToTheThumb() throws Exception
    {
        // Read after the look is installed, so it is the G5 fill colour the track should show.
        int fill = UIManager.getColor("Slider.track.fill").getRGB();
        for (int orientation : new int[] {JSlider.HORIZONTAL, JSlider.VERTICAL})
        {
            JSlider slider = sliderInAHost(orientation);
            assertTrue(slider.getUI() instanceof URSliderUI);
            if (orientation == JSlider.HORIZONTAL)
            {
                // Sizes are set directly, with no layout, so the pixel positions below follow from
                // 300 alone.
                slider.setSize(300, 40);
            }
            else
            {
                slider.setSize(40, 300);
            }
            BufferedImage image = paint(slider);
            boolean horizontal = orientation == JSlider.HORIZONTAL;
            // The thumb stands at the middle, so the track is filled a quarter from its minimum,
            // which a vertical slider has at the bottom, and not at 85%, where it is white.
            int quarter = horizontal ? 300 / 4 : 300 * 3 / 4;
            // At 85% from the minimum: x = 255 on a horizontal slider; on a vertical slider the
            // minimum is at the bottom, so y = 45.
            int mostly = horizontal ? 300 * 85 / 100 : 300 * 15 / 100;
            // The quarter line is x = 75 across a horizontal track and y = 225 across a vertical
            // one.
            assertTrue(crossing(image, horizontal, quarter).contains(fill));
            assertFalse(crossing(image, horizontal, mostly).contains(fill));
            // On the unfilled side, every pixel between the track's two outline pixels must be
            // white.
            assertTrue(isWhiteInsideTheOutline(crossing(image, horizontal, mostly)));
        }
    }

    @Test
    public void thumbIsPaintedOnlyWhileShown()
    {
        // Created directly; its UI is a URSliderUI because the look was installed in
        // installLookAndFeel.
        JSlider slider = new JSlider();
        slider.setSize(300, 40);
        URSliderUI ui = (URSliderUI) slider.getUI();
        paint(slider);
        assertTrue(thumbPixels(slider, ui) > 0);

        // With this client property set to false, paintThumb leaves every pixel of a transparent
        // image untouched.
        slider.putClientProperty(URSliderUI.SLIDER_SHOW_THUMB, Boolean.FALSE);
        assertEquals(0, thumbPixels(slider, ui));
    }

    @Test
    public void roundedEndsBorderPaintsItsOutline()
    {
        // An ARGB image starts fully transparent, so any pixel the border does not paint reads 0.
        BufferedImage image = new BufferedImage(100, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        new RoundedEndsLineBorder(Color.RED, 1).paintBorder(new JLabel(), g, 0, 0, 100, 20);
        g.dispose();
        // Mid-length on the top and bottom rows, the pixel is exactly red. The ends at x 1 and x
        // 98 only need a strong red part, which allows for their rounded, blended edges. The
        // centre stays unpainted.
        assertEquals(Color.RED.getRGB(), image.getRGB(50, 1));
        assertEquals(Color.RED.getRGB(), image.getRGB(50, 19));
        assertTrue(new Color(image.getRGB(1, 10), true).getRed() > 100);
        assertTrue(new Color(image.getRGB(98, 10), true).getRed() > 100);
        assertEquals(0, image.getRGB(50, 10));
    }

    /**
     * A slider made on the event thread while its context class loader, as in an OSGi host, can't
     * see the project's classes.
     */
    private static JSlider sliderInAHost(final int orientation) throws Exception
    {
        // onEdt runs the lambda on the event thread and returns its result.
        return onEdt(() ->
        {
            Thread thread = Thread.currentThread();
            ClassLoader loader = thread.getContextClassLoader();
            // No URLs and a null parent: this loader finds only the platform's own classes.
            thread.setContextClassLoader(new URLClassLoader(new URL[0], null));
            try
            {
                return new JSlider(orientation, 0, 100, 50);
            }
            finally
            {
                // Restored in finally, so later tasks on the event thread get back their usual
                // loader even if construction throws.
                thread.setContextClassLoader(loader);
            }
        });
    }

    private static BufferedImage paint(final JSlider slider)
    {
        // The image matches the slider's size, and the slider paints into it without being shown.
        BufferedImage image = new BufferedImage(slider.getWidth(), slider.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        slider.paint(g);
        g.dispose();
        return image;
    }

    /**
     * The colours of the line across the track at that place along it.
     */
    private static List<Integer> crossing(final BufferedImage image, final boolean horizontal, final int along)
    {
        List<Integer> crossing = new ArrayList<Integer>();
        // On a horizontal slider this walks the column x = along from top to bottom; on a vertical
        // slider, the row y = along.
        for (int i = 0; i < (horizontal ? image.getHeight() : image.getWidth()); i++)
        {
            crossing.add(horizontal ? image.getRGB(along, i) : image.getRGB(i, along));
        }
        return crossing;
    }

    private static boolean isWhiteInsideTheOutline(final List<Integer> crossing)
    {
        int outline = G5LookAndFeel.COMPONENT_BACKGROUND.getRGB();
        // Keeps what lies between the first and last outline-coloured pixels. With fewer than two
        // such pixels, subList throws instead of returning.
        List<Integer> inside = crossing.subList(crossing.indexOf(outline) + 1, crossing.lastIndexOf(outline));
        // True only when that stretch is non-empty and every pixel in it is white.
        return !inside.isEmpty() && Collections.frequency(inside, Color.WHITE.getRGB()) == inside.size();
    }

    private static int thumbPixels(final JSlider slider, final URSliderUI ui)
    {
        BufferedImage image = new BufferedImage(slider.getWidth(), slider.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        ui.paintThumb(g);
        g.dispose();
        int painted = 0;
        for (int x = 0; x < image.getWidth(); x++)
        {
            for (int y = 0; y < image.getHeight(); y++)
            {
                // Any non-zero ARGB value counts as painted, including a partly transparent pixel.
                painted += image.getRGB(x, y) == 0 ? 0 : 1;
            }
        }
        return painted;
    }
}

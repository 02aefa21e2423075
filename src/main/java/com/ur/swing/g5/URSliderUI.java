/*
 * Metal slider UI that paints the track as a white bar with rounded ends, fills it from one end to
 * the thumb center, and paints the thumb only when a client property allows it. createUI turns
 * filling and thumb display on through client properties before Swing calls installUI. installUI
 * then picks the disabled thumb icons, falling back to the enabled ones. paintTrack and paintThumb
 * each translate the graphics to their own rectangle and translate back, sharing Metal's
 * thumbRect, trackRect and filledSlider state.
 */
package com.ur.swing.g5;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalSliderUI;

public class URSliderUI
        extends MetalSliderUI
{
    /**
     * The properties are stored on the slider itself. Metal's installUI reads JSlider.isFilled
     * into filledSlider, which paintTrack checks.
     */
    public static ComponentUI createUI(JComponent c)
    {
        JSlider slider=(JSlider)c;
        slider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        slider.putClientProperty(SLIDER_SHOW_THUMB, Boolean.TRUE);
        return new URSliderUI();
    }

    /**
     * @see MetalSliderUI#paintThumb
     */
    @Override
    public void paintThumb(Graphics g)
    {
        Rectangle knobBounds = this.thumbRect;

        // All thumb painting below is relative to the thumb's top-left corner. The icon offsets,
        // (0,2) horizontally and (5,0) vertically, shift the icon inside thumbRect.
        g.translate(knobBounds.x, knobBounds.y);
        // This is an identity check, so only the Boolean.TRUE constant shows the thumb. Null or
        // any other Boolean hides it, while both translations still run.
        if (slider.getClientProperty(SLIDER_SHOW_THUMB) == Boolean.TRUE)
        {

        if (slider.getOrientation() == JSlider.HORIZONTAL)
        {
            Icon hIcon = slider.isEnabled() ? horizThumbIcon : disableHorizThumbIcon;
            hIcon.paintIcon(slider, g, 0, 2);
        }
        else
        {
            Icon vIcon = slider.isEnabled() ? vertThumbIcon : disableVertThumbIcon;
            vIcon.paintIcon(slider, g, 5, 0);
        }
        }
        // Runs on both paths, so the caller's coordinates are always restored.
        g.translate(-knobBounds.x, -knobBounds.y);
    }

 	/**
 	 * Disabled-state thumb icons, chosen in installUI and used by paintThumb while the slider is
 	 * disabled.
 	 */
 	private Icon disableHorizThumbIcon;
 	private Icon disableVertThumbIcon;

    @Override
    public void installUI(JComponent c)
    {
        // Must come first, because it loads the enabled icons used as fallbacks below.
        super.installUI(c);

        disableHorizThumbIcon = UIManager.getIcon("Slider.disabledHorizontalThumbIcon");
        // Without a disabled icon in the look and feel, a disabled slider shows the enabled thumb.
        if (disableHorizThumbIcon == null)
        {
            disableHorizThumbIcon = horizThumbIcon;
        }

        disableVertThumbIcon = UIManager.getIcon("Slider.disabledVerticalThumbIcon");
        if (disableVertThumbIcon == null)
        {
            disableVertThumbIcon = vertThumbIcon;
        }
    }

    @Override
    public void paintTrack(Graphics g)
    {
        Color trackColor = MetalLookAndFeel.getControlShadow();
        Color trackHighlightColor =slider.getForeground();
        boolean leftToRight = slider.getComponentOrientation().isLeftToRight();

        // Coordinates are relative to trackRect until the translate back at the end.
        g.translate(trackRect.x, trackRect.y);

        int trackLeft = 0;
        int trackTop = 0;
        int trackRight = 0;
        int trackBottom = 0;

        // Compute the track bounds
        if (slider.getOrientation() == JSlider.HORIZONTAL)
        {
            // Horizontal: the track sits just above the thumb overhang at the bottom of trackRect
            // and spans its full width, with trackLeft left at 0.
            trackBottom = trackRect.height - getThumbOverhang();
            trackTop = trackBottom - getTrackWidth();
            trackRight = trackRect.width - 1;
        }
        else
        {
            // Vertical: the track hugs the right side of trackRect for left-to-right and the left
            // side otherwise, and spans the full height from trackTop 0.
            if (leftToRight)
            {
                trackLeft = trackRect.width - getThumbOverhang() - getTrackWidth() + 5;
                trackRight = trackRect.width - getThumbOverhang() + 4;
            }
            else
            {
                trackLeft = getThumbOverhang() + 5;
                trackRight = getThumbOverhang() + getTrackWidth() - 6;
            }
            trackBottom = trackRect.height - 1;
        }

        if (slider.isEnabled())
        {
            g.setColor(G5LookAndFeel.COMPONENT_BACKGROUND);
        }
        else
        {
            g.setColor(MetalLookAndFeel.getControlShadow());
        }

        ((Graphics2D)g).setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        if (slider.getOrientation() == JSlider.HORIZONTAL)
        {
            g.setColor(Color.WHITE);
            // The white body is a fixed 12 pixels tall: two half-circles of diameter 12 joined by
            // a rectangle. With trackRight 100 the rectangle runs from 5 to 96, the centers of the
            // left arc (box -1 to 11) and the right arc (box 90 to 102).
            g.fillArc(trackLeft-1,trackTop,12,12, 90,180);
            g.fillRect(trackLeft+5,trackTop,(trackRight-trackLeft)-9,12);
            g.fillArc(trackRight-10,trackTop,12,12,90,-180);

            // Outline
            if (slider.isEnabled())
            {
                g.setColor(G5LookAndFeel.COMPONENT_BACKGROUND);
            }
            else
            {
                g.setColor(MetalLookAndFeel.getControlShadow());
            }
            // The outline traces the same arcs, with straight edges at trackTop and trackBottom+2
            // running from trackLeft+5 to trackRight-5.
            g.drawArc(trackLeft-1,trackTop,12,12, 90,180);
            g.drawLine(trackLeft+5,trackTop,(trackRight-5),trackTop);
            g.drawLine(trackLeft+5,trackBottom+3-1,(trackRight-5),trackBottom+3-1);
            g.drawArc(trackRight-10,trackTop,12,12,90,-180);
        }
        else
        {
            g.setColor(Color.WHITE);
            // Vertical body: an upper half-circle above trackTop, a lower half-circle below
            // trackBottom, and a rectangle getTrackWidth()+2 wide between them.
            g.fillArc(trackLeft-1,trackTop-5,12,12,0,180);
            g.fillRect(trackLeft-1,trackTop,getTrackWidth()+2,trackBottom-trackTop);
            g.fillArc(trackRight-10,trackBottom-5,12,12,0,-180);

            // Outline
            if (slider.isEnabled())
            {
                g.setColor(G5LookAndFeel.COMPONENT_BACKGROUND);
            }
            else
            {
                g.setColor(MetalLookAndFeel.getControlShadow());
            }
            g.drawArc(trackLeft-1,trackTop-5,12,12,0,180);
            g.drawLine(trackLeft-1,trackTop,trackLeft-1,trackBottom);
            g.drawLine(trackRight+2,trackTop,trackRight+2,trackBottom);
            g.drawArc(trackRight-10,trackBottom-5,12,12,0,-180);
        }

        // filledSlider reflects the JSlider.isFilled property set in createUI.
        if (filledSlider)
        {
            if (slider.getOrientation() == JSlider.HORIZONTAL)
            {
                int middleOfThumb = 0;
                int fillTop = 0;
                int fillLeft = 0;
                int fillBottom = 0;
                int fillRight = 0;

                // Thumb center converted to track coordinates; the fill ends or starts here.
                middleOfThumb = thumbRect.x + (thumbRect.width / 2);
                middleOfThumb -= trackRect.x; // To compensate for the g.translate()
                // When enabled, the fill is inset one pixel more from the top and bottom than when
                // disabled.
                fillTop = !slider.isEnabled() ? trackTop : trackTop + 1;
                fillBottom = !slider.isEnabled() ? (trackBottom-1) : trackBottom
                        - 2;

                // Normally the fill runs from the left end to the thumb center; when inverted it
                // runs from the thumb center to the right end.
                if (!drawInverted())
                {
                    fillLeft = !slider.isEnabled() ? trackLeft : trackLeft + 1;
                    fillRight = middleOfThumb;
                }
                else
                {
                    fillLeft = middleOfThumb;
                    fillRight = !slider.isEnabled() ? (trackRight-1) : trackRight - 2;
                }

                if (slider.isEnabled())
                {
                    g.setColor(UIManager.getColor("Slider.track.fill"));
                }
                else
                {
                    g.setColor(MetalLookAndFeel.getControlShadow() );
                }

                // The 7-pixel dot rounds the fill's outer end inside the 12-pixel track: the left
                // one, or the right one when inverted. The rectangle starts 6 pixels right of
                // fillLeft.
                g.fillOval(drawInverted() ? trackRight-8 : trackLeft+2,trackTop+3,7,7);
                // Example, enabled and not inverted, with trackLeft 0 and thumb center 50:
                // fillLeft is 1, so the rectangle spans x 7 to 50, and the dot's box covers 2 to
                // 9.
                g.fillRect(fillLeft+6,fillTop+2,fillRight-fillLeft-6,fillBottom-fillTop);
            }
            else
            {
                // Draw the fill

                int middleOfThumb = 0;
                int fillTop = 0;
                int fillLeft = 0;
                int fillBottom = 0;
                int fillRight = 0;

                middleOfThumb = thumbRect.y + (thumbRect.height / 2);
                middleOfThumb -= trackRect.y; // To compensate for the g.translate()
                // Uses the same extra one-pixel inset when enabled as the horizontal fill, here on
                // the left and right.
                fillLeft = !slider.isEnabled() ? trackLeft : trackLeft + 1;
                fillRight = !slider.isEnabled() ? trackRight - 1 : trackRight - 2;

                // Not inverted, the fill runs from the thumb center down to the bottom end, which
                // is a vertical slider's minimum end. Inverted, it runs from the top end down to
                // the thumb center.
                if (!drawInverted())
                {
                    fillTop = middleOfThumb;
                    fillBottom = !slider.isEnabled() ? trackBottom - 1 : trackBottom - 2;
                }
                else
                {
                    fillTop = !slider.isEnabled() ? trackTop : trackTop + 1;
                    fillBottom = middleOfThumb;
                }

                if (slider.isEnabled())
                {
                    g.setColor(UIManager.getColor("Slider.track.fill"));
                }
                else
                {
                    g.setColor(MetalLookAndFeel.getControlShadow() );
                }

                // The 7-pixel dot rounds the fill's outer end: at the bottom normally, at the top
                // when inverted. The rectangle reaches fillRight+1.
                g.fillOval(trackLeft+2,drawInverted() ? trackTop-1 : trackBottom-4,7,7);
                g.fillRect(fillLeft+1,fillTop+2,fillRight-fillLeft+1,fillBottom-fillTop);

            }
        }

        // Restores component coordinates for the thumb and any painting that follows.
        g.translate(-trackRect.x, -trackRect.y);
    }

    /**
     * Client property key: createUI sets it to Boolean.TRUE, and paintThumb paints the thumb only
     * while it holds that exact object.
     */
    public static final String SLIDER_SHOW_THUMB = "URSlider.ShowThumb";
}

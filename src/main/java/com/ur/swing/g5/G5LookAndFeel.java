package com.ur.swing.g5;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Metal with the G5 slider and colours.
 */
public class G5LookAndFeel extends MetalLookAndFeel
{
    public static final Color COMPONENT_BACKGROUND = new Color(180, 190, 200);

    @Override
    protected void initClassDefaults(final UIDefaults table)
    {
        super.initClassDefaults(table);
        table.put("SliderUI", URSliderUI.class.getName());
    }

    @Override
    protected void initComponentDefaults(final UIDefaults table)
    {
        super.initComponentDefaults(table);
        table.put("undefined.warning", new ColorUIResource(255, 200, 80));
        table.put("Slider.track.fill", new ColorUIResource(60, 140, 210));
    }
}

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
        // Swing looks for the class under its name before it loads that name through the context
        // class loader, which in an OSGi host can't see this bundle.
        table.put(URSliderUI.class.getName(), URSliderUI.class);
    }

    @Override
    protected void initComponentDefaults(final UIDefaults table)
    {
        super.initComponentDefaults(table);
        table.put("undefined.warning", new ColorUIResource(255, 200, 80));
        table.put("Slider.track.fill", new ColorUIResource(60, 140, 210));
    }
}

/*
 * Paints a line border with half-circle ends in the border's line color. It draws only when
 * thickness is positive and the graphics is a Graphics2D, and it puts the previous color back
 * afterwards.
 */
package com.ur.swing.g5;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.border.LineBorder;

public class RoundedEndsLineBorder extends LineBorder
{
    public RoundedEndsLineBorder (Color c, int t)
    {
        super(c, t, true);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        if ((thickness > 0) && (g instanceof Graphics2D))
        {
            ((Graphics2D)g).setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

            // Moving x by half the height starts the straight edges at the left arc's center. For
            // height 20 the edges run from x+10 to width-10.
            x += height/2;
            Graphics2D g2d = (Graphics2D)g;
            Color oldColor = g2d.getColor();
            g2d.setColor(lineColor);
            g.drawArc(1,1,height-2,height-2, 90,180);
            g.drawLine(x,height-1,width-(height/2),height-1);
            g.drawLine(x,1,width-(height/2),1);
            g.drawArc(width-height+1,1,height-2,height-2,90,-180);
            g2d.setColor(oldColor);
        }
    }
}

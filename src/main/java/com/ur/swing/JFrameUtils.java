/*
 * Finds the application's frame by scanning AWT's frames.
 */
package com.ur.swing;

import com.ur.util.Optional;

import java.awt.Frame;

import javax.swing.JFrame;

public class JFrameUtils
{
    /**
     * The first showing JFrame; absent when none is showing.
     */
    public static Optional<JFrame> getApplicationFrame()
    {
        // The first showing JFrame in Frame.getFrames order wins when several are showing.
        for (Frame frame : Frame.getFrames())
        {
            if (frame instanceof JFrame && frame.isShowing())
            {
                return Optional.of((JFrame) frame);
            }
        }
        return Optional.absent();
    }
}

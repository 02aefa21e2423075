/*
 * Stand-in for the outside com.ur utility library, which can't be had here: only the members that
 * this library calls.
 */
package com.ur.util;

import java.util.concurrent.TimeUnit;

public final class Waiting
{
    private static final int POLL_MILLISECONDS = 10;

    /**
     * The condition that until polls.
     */
    public interface ItHappens
    {
        boolean itHappened();
    }

    private Waiting()
    {
    }

    /**
     * Polls until the condition happened; throws an unchecked exception when the time runs out.
     */
    public static void until(final ItHappens condition, final int time, final TimeUnit unit)
    {
        long deadline = System.nanoTime() + unit.toNanos(time);
        while (!condition.itHappened())
        {
            if (System.nanoTime() - deadline > 0)
            {
                throw new IllegalStateException("Did not happen within " + time + " " + unit);
            }
            pause(POLL_MILLISECONDS, TimeUnit.MILLISECONDS);
        }
    }

    public static void pause(final int time, final TimeUnit unit)
    {
        try
        {
            unit.sleep(time);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while pausing", e);
        }
    }
}

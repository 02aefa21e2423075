package com.ur.swing;

import com.ur.util.Waiting;

/**
 * Happens once the event thread has run all that was queued before it, the given number of
 * times.
 */
public class SwingThreadFlushes implements Waiting.ItHappens
{
    private final int numberOfFlushes;
    private int flushes;

    public SwingThreadFlushes(final int numberOfFlushes)
    {
        this.numberOfFlushes = numberOfFlushes;
    }

    public boolean itHappened()
    {
        SwingUtil.invokeAndWait(new Runnable()
        {
            public void run()
            {
            }
        });
        flushes++;
        return flushes >= numberOfFlushes;
    }
}

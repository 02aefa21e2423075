package com.ur.swing;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class SwingUtil
{
    public static void invokeLater(final Runnable task)
    {
        SwingUtilities.invokeLater(task);
    }

    /**
     * Runs the task at once on the event thread, else waits for the event thread to run it.
     */
    public static void invokeAndWait(final Runnable task)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            task.run();
            return;
        }
        try
        {
            SwingUtilities.invokeAndWait(task);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        catch (InvocationTargetException e)
        {
            throw new RuntimeException(e.getCause());
        }
    }
}

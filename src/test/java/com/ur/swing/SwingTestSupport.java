package com.ur.swing;

import static javax.swing.SwingUtilities.invokeAndWait;

import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/**
 * Helpers shared by the GUI tests.
 */
public final class SwingTestSupport
{
    private SwingTestSupport()
    {
    }

    /**
     * Waits up to five seconds for the condition, and fails when it has not happened by then.
     */
    public static void waitUntil(final BooleanSupplier condition) throws Exception
    {
        for (int i = 0; !condition.getAsBoolean(); i++)
        {
            if (i == 250)
            {
                throw new AssertionError("The condition did not happen within five seconds");
            }
            Thread.sleep(20);
        }
    }

    public static void disposeAllWindows() throws Exception
    {
        invokeAndWait(() ->
        {
            for (Window window : Window.getWindows())
            {
                window.dispose();
            }
        });
    }

    public static <T> T onEdt(final Callable<T> task) throws Exception
    {
        FutureTask<T> future = new FutureTask<T>(task);
        invokeAndWait(future);
        return future.get();
    }
}

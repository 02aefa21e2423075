/*
 * Stand-in for the outside com.ur utility library, which can't be had here: only the members that
 * this library calls.
 */
package com.ur.util.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs through java.util.logging.
 */
public final class Log
{
    private static final Logger LOGGER = Logger.getLogger("com.ur");

    private Log()
    {
    }

    public static void error(final String message)
    {
        LOGGER.severe(message);
    }

    public static void error(final String message, final Throwable throwable)
    {
        LOGGER.log(Level.SEVERE, message, throwable);
    }

    public static void warning(final String message)
    {
        LOGGER.warning(message);
    }
}

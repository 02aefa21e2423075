/*
 * Stand-in for the outside com.ur utility library, which can't be had here: only the members that
 * this library calls.
 */
package com.ur.lang;

/**
 * Argument and state checks that throw with the given message.
 */
public final class Defense
{
    private Defense()
    {
    }

    public static void notNull(final Object object, final String message)
    {
        if (object == null)
        {
            throw new IllegalArgumentException(message);
        }
    }

    public static void isNull(final Object object, final String message)
    {
        if (object != null)
        {
            throw new IllegalArgumentException(message);
        }
    }
}

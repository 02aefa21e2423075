/*
 * Stand-in for the outside com.ur utility library, which can't be had here: only the members that
 * this library calls.
 */
package com.ur.lang;

public final class EqualsUtil
{
    private EqualsUtil()
    {
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean equals(final Object a, final Object b)
    {
        return a == null ? b == null : a.equals(b);
    }
}

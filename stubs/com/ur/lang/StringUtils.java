/*
 * Stand-in for the outside com.ur utility library, which can't be had here: only the members that
 * this library calls.
 */
package com.ur.lang;

public final class StringUtils
{
    private StringUtils()
    {
    }

    public static boolean isNullOrEmpty(final String s)
    {
        return s == null || s.isEmpty();
    }

    public static boolean isNullOrOnlyWhitespace(final String s)
    {
        return s == null || s.trim().isEmpty();
    }
}

/*
 * Stand-in for the outside com.ur utility library, which can't be had here: only the members that
 * this library calls.
 */
package com.ur.lang.resources;

import java.util.Locale;

public interface LocaleProvider
{
    Locale getLocale();
}

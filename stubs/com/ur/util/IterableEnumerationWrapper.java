/*
 * Stand-in for the outside com.ur utility library, which can't be had here: only the members that
 * this library calls.
 */
package com.ur.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * An Iterable over an Enumeration, which can be gone through once.
 */
public class IterableEnumerationWrapper<T> implements Iterable<T>
{
    private final Enumeration<T> enumeration;

    public IterableEnumerationWrapper(final Enumeration<T> enumeration)
    {
        this.enumeration = enumeration;
    }

    @Override
    public Iterator<T> iterator()
    {
        return new Iterator<T>()
        {
            @Override
            public boolean hasNext()
            {
                return enumeration.hasMoreElements();
            }

            @Override
            public T next()
            {
                return enumeration.nextElement();
            }
        };
    }
}

/*
 * Stand-in for the outside com.ur utility library, which can't be had here: only the members that
 * this library calls.
 */
package com.ur.util;

/**
 * A value that may be absent.
 */
public final class Optional<T>
{
    private final T value;

    private Optional(final T value)
    {
        this.value = value;
    }

    public static <T> Optional<T> of(final T value)
    {
        if (value == null)
        {
            throw new NullPointerException("Optional.of takes no null");
        }
        return new Optional<T>(value);
    }

    public static <T> Optional<T> absent()
    {
        return new Optional<T>(null);
    }

    public boolean isPresent()
    {
        return value != null;
    }

    public T get()
    {
        if (value == null)
        {
            throw new IllegalStateException("No value present");
        }
        return value;
    }
}

package com.ur.swing;

/**
 * A component that keeps its own error and warning. DisplayMessageFactory leaves its background
 * alone.
 */
public interface ComponentErrorable
{
    boolean hasError();
}

package com.ur.swing;

/**
 * A component that keeps its own error and warning. DisplayMessageFactory leaves its background
 * alone.
 */
public interface ComponentErrorable
{
    boolean hasError();

    void setError(final String message);

    String getError();

    void clearError();

    boolean hasWarning();

    void setWarning(final String message);

    void clearWarning();
}

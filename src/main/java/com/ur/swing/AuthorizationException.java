package com.ur.swing;

/**
 * Thrown when a class that is not authorized calls a restricted method.
 */
public class AuthorizationException extends RuntimeException
{
    public AuthorizationException(final String message)
    {
        super(message);
    }
}

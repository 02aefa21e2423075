package com.ur.swing;

/**
 * Tells whether a class may call the restricted methods of a RestrictedPanel.
 */
public interface BundleClassAuthorizer
{
    boolean isAuthorized(final String className);
}

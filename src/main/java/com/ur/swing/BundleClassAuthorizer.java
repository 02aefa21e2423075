package com.ur.swing;

import java.util.Set;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;

/**
 * Tells whether a class may call the restricted methods of a RestrictedPanel.
 */
public interface BundleClassAuthorizer
{
    /**
     * Denies the classes of every bundle that registers a service of one of the contributed types.
     */
    void denyClassesIn(final BundleContext bundleContext, final Set<Class> contributedServices) throws InvalidSyntaxException;

    boolean isAuthorized(final String className);
}

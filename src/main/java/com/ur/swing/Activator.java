/*
 * OSGi bundle activator whose start and stop do nothing.
 */
package com.ur.swing;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator
{
    public void start(final BundleContext bundleContext) throws Exception
    {
    }

    public void stop(final BundleContext bundleContext) throws Exception
    {
    }
}

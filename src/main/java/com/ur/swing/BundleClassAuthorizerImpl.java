/*
 * Decides whether a class name may be used by first matching allowed package prefixes, then
 * checking a deny set built from the bundles that contribute services. denyClassesIn collects each
 * bundle registering a service under any given type, lists all .class entries in those bundles and
 * turns each path into a class name. The resulting set replaces the previous one. isAuthorized
 * needs denyClassesIn to have run first, since deniedClassNames stays null until then and is read
 * for names outside the prefixes.
 */
package com.ur.swing;

import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Singleton;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.wiring.BundleWiring;

@Singleton
public final class BundleClassAuthorizerImpl implements BundleClassAuthorizer
{
    /**
     * Prefix match wins over the deny set: a bundle class named com.ur.x.Foo is authorized even
     * when listed.
     */
    private static final String[] ALLOWED_CLASS_NAMES = {"com.ur.", "java.awt.", "javax.swing.", "sun.awt."};
    /**
     * Static, so it is shared across instances although the methods lock only on the instance.
     */
    private static Set<String> deniedClassNames;

    public synchronized void denyClassesIn(final BundleContext bundleContext, final Set<Class> contributedServices) throws InvalidSyntaxException
    {
        Set<Bundle> urcapBundles = getURCapBundles(bundleContext, contributedServices);
        deniedClassNames = getDeniedClassNames(urcapBundles);
    }

    public synchronized boolean isAuthorized(final String className)
    {
        for (String allowedClass : ALLOWED_CLASS_NAMES)
        {
            if (className.startsWith(allowedClass))
            {
                return true;
            }
        }
        return !deniedClassNames.contains(className);
    }

    private Set<Bundle> getURCapBundles(final BundleContext context, final Set<Class> contributions) throws InvalidSyntaxException
    {
        HashSet<Bundle> urcapBundles = new HashSet<Bundle>();

        for (Class contribution : contributions)
        {
            // A null filter returns every reference registered under that type;
            // InvalidSyntaxException reaches the caller.
            for (Object ref : context.getServiceReferences(contribution, null))
            {
                // The set keeps one entry per bundle even when a bundle registers several
                // services.
                urcapBundles.add(((ServiceReference) ref).getBundle());
            }
        }

        return urcapBundles;
    }

    private Set<String> getDeniedClassNames(final Set<Bundle> urcapBundles)
    {
        Set<String> classNames = new HashSet<String>();

        for (Bundle bundle : urcapBundles)
        {
            BundleWiring wiring = bundle.adapt(BundleWiring.class);
            // Recursive search from the root yields entries with paths such as
            // /com/example/Foo.class.
            List<URL> urcapClassEntries = wiring.findEntries("/", "*.class", BundleWiring.LISTRESOURCES_RECURSE);
            classNames.addAll(getClassNames(urcapClassEntries));
        }

        return classNames;
    }

    private Set<String> getClassNames(final List<URL> urcapClassEntries)
    {
        Set<String> classNames = new HashSet<String>();
        for (URL urcapClassEntry : urcapClassEntries)
        {
            String urcapClass = convertToClassName(urcapClassEntry.getPath());
            classNames.add(urcapClass);
        }
        return classNames;
    }

    private String convertToClassName(final String classPath)
    {
        String replaceWithDot = classPath.replace("/", ".");
        // /com/example/Foo$Bar.class becomes .com.example.Foo$Bar.class, then com.example.Foo$Bar
        // after dropping the leading dot and suffix.
        return replaceWithDot.substring(1, replaceWithDot.lastIndexOf(".class"));
    }
}

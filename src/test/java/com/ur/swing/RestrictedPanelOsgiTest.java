/*
 * Starts an embedded Felix framework and installs two bundles, each packed at run time from this
 * module's test classes. The plug-in registers a Contribution service; the bystander registers
 * nothing. BundleClassAuthorizerImpl is then given Contribution as the service type to deny. The
 * tests check which class names the authorizer accepts. They also check that a RestrictedPanel
 * refuses calls made from the plug-in's code and keeps a fixed size. The framework and its storage
 * folder last for the whole class and are removed afterwards.
 */
package com.ur.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.apache.felix.framework.Felix;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

public class RestrictedPanelOsgiTest
{
    /**
     * The test classpath holds these classes too; the plug-in's copy is reached only through
     * plugin.loadClass.
     */
    private static final String PLUGIN_CLASS = "org.example.plugin.PluginCode";
    private static final String BYSTANDER_CLASS = "org.example.bystander.BystanderCode";

    /**
     * The type of service that plug-ins contribute.
     */
    public interface Contribution
    {
    }

    private static final TemporaryFolder STORAGE = new TemporaryFolder();
    private static Felix felix;
    private static Bundle plugin;
    private static BundleContext context;
    private static final BundleClassAuthorizerImpl AUTHORIZER = new BundleClassAuthorizerImpl();

    @BeforeClass
    public static void startFelixWithAPlugin() throws Exception
    {
        STORAGE.create();
        Map<String, String> config = new HashMap<String, String>();
        // The framework cache goes into the temporary folder and is cleaned on first init, so no
        // bundle from an earlier run is present.
        config.put(Constants.FRAMEWORK_STORAGE, STORAGE.getRoot().getPath());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        felix = new Felix(config);
        felix.start();
        context = felix.getBundleContext();
        // Besides its code, the plug-in bundle carries its own copy of the Contribution class.
        plugin = install("plugin", PLUGIN_CLASS, Contribution.class.getName());
        // Registering through the plug-in's own context makes that bundle the one providing a
        // Contribution; the bystander provides none.
        plugin.getBundleContext().registerService(Contribution.class, new Contribution()
        {
        }, null);
        install("bystander", BYSTANDER_CLASS);
        // Called with the framework's context after the service is registered and both bundles are
        // started.
        AUTHORIZER.denyClassesIn(context, Collections.<Class>singleton(Contribution.class));
    }

    @AfterClass
    public static void stopFelix() throws Exception
    {
        felix.stop();
        felix.waitForStop(10000);
        STORAGE.delete();
    }

    @Test
    public void classesOfContributingBundlesAreDenied() throws Exception
    {
        // The plug-in's class is refused, while the bystander's class, from a bundle with no
        // Contribution, is allowed.
        assertFalse(AUTHORIZER.isAuthorized(PLUGIN_CLASS));
        assertTrue(AUTHORIZER.isAuthorized(BYSTANDER_CLASS));
        // The plug-in holds this class too, and its prefix is always allowed.
        assertTrue(AUTHORIZER.isAuthorized(Contribution.class.getName()));

        // Denying Runnable, which no bundle provides, clears the plug-in's denial, so each call
        // replaces the earlier set. The finally block puts back the Contribution set that the
        // other test relies on.
        AUTHORIZER.denyClassesIn(context, Collections.<Class>singleton(Runnable.class));
        try
        {
            assertTrue(AUTHORIZER.isAuthorized(PLUGIN_CLASS));
        }
        finally
        {
            AUTHORIZER.denyClassesIn(context, Collections.<Class>singleton(Contribution.class));
        }
    }

    @Test
    public void restrictedPanelRefusesThePluginAndKeepsItsSize() throws Exception
    {
        // The panel is fixed at 200 by 100, with an empty border.
        RestrictedPanel panel = new RestrictedPanel(new Dimension(200, 100), BorderFactory.createEmptyBorder(), AUTHORIZER);
        // Loaded through the bundle, so the caller on the stack is the bundle's class rather than
        // the test classpath copy.
        Class<?> pluginCode = plugin.loadClass(PLUGIN_CLASS);
        try
        {
            call(pluginCode, "paintRed", panel);
            fail("The plug-in painted the panel");
        }
        catch (AuthorizationException e)
        {
            // The first stack frame must name the plug-in class, not any of the panel's own
            // methods.
            assertEquals(PLUGIN_CLASS, e.getStackTrace()[0].getClassName());
        }

        // The same call made from test code is allowed.
        panel.setBackground(Color.RED);
        assertEquals(Color.RED, panel.getBackground());
        // Gives the panel a parent before the plug-in calls revalidate, which must go through
        // without an exception.
        new JPanel().add(panel);
        call(pluginCode, "revalidate", panel);

        // Neither setSize nor setBounds changes the size; width, height and preferred size stay at
        // the 200 by 100 given to the constructor.
        panel.setSize(10, 10);
        panel.setBounds(0, 0, 20, 20);
        assertEquals(new Dimension(200, 100), panel.getSize());
        assertEquals(new Dimension(200, 100), panel.getPreferredSize());
        assertEquals(100, panel.getHeight());
    }

    private static void call(final Class<?> pluginCode, final String method, final Object panel) throws Exception
    {
        // The plug-in methods are static and take a Component, hence the null receiver below.
        Method code = pluginCode.getMethod(method, java.awt.Component.class);
        try
        {
            code.invoke(null, panel);
        }
        catch (InvocationTargetException e)
        {
            // Unwraps the reflection wrapper, so callers catch the AuthorizationException itself.
            throw (Exception) e.getCause();
        }
    }

    /**
     * Builds a bundle holding the named classes from the test classes, and installs it.
     */
    private static Bundle install(final String name, final String... classNames) throws Exception
    {
        // The manifest version is needed for the jar manifest to be written.
        // Bundle-ManifestVersion 2 and a symbolic name make the jar an OSGi bundle.
        Manifest manifest = new Manifest();
        Attributes attributes = manifest.getMainAttributes();
        attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        attributes.putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
        attributes.putValue(Constants.BUNDLE_SYMBOLICNAME, name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(bytes, manifest))
        {
            for (String className : classNames)
            {
                // For example, org.example.plugin.PluginCode becomes
                // org/example/plugin/PluginCode.class, read from the test classpath.
                String path = className.replace('.', '/') + ".class";
                jar.putNextEntry(new JarEntry(path));
                try (InputStream classFile = RestrictedPanelOsgiTest.class.getResourceAsStream("/" + path))
                {
                    byte[] buffer = new byte[8192];
                    // Copies 8 KB at a time until read reports the end of the stream.
                    for (int read; (read = classFile.read(buffer)) > 0;)
                    {
                        jar.write(buffer, 0, read);
                    }
                }
            }
        }
        // Installed from the bytes in memory, with the name as its location. Starting it is what
        // gives the bundle the context that registerService needs.
        Bundle bundle = context.installBundle(name, new ByteArrayInputStream(bytes.toByteArray()));
        bundle.start();
        return bundle;
    }
}

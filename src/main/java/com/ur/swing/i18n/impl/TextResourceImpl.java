/*
 * Implements the typed text accessors over a ResourceBundle loaded for a locale. Each accessor
 * looks up its fixed key in resource and substitutes any arguments into named placeholders by
 * regex replacement. On any exception it returns the key between exclamation marks instead of
 * throwing. A second bundle for Locale.ROOT is loaded alongside and is reachable only through
 * getDefaultLocale, which wraps it in a new instance.
 */
package com.ur.swing.i18n.impl;

import com.ur.lang.resources.LocaleProvider;
import com.ur.lang.resources.UTF8Control;
import com.ur.swing.i18n.TextResource;
import com.ur.util.IterableEnumerationWrapper;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

public class TextResourceImpl implements TextResource
{
    /**
     * Keeps what follows "resources/" (10 characters), so the bundle base name is
     * i18n/text/ur_gui_text.
     */
    private final String fileName = "/home/docker/src/main/resources/i18n/text/ur_gui_text".substring("/home/docker/src/main/resources/i18n/text/ur_gui_text".lastIndexOf("resources/")+10);
    private ResourceBundle resource;
    private ResourceBundle defaultResource;

    public TextResourceImpl(LocaleProvider provider)
    {
        this(provider.getLocale());
    }

    /**
     * Both bundles are loaded eagerly. getBundle throws MissingResourceException when no bundle is
     * found, so construction fails rather than the accessors.
     */
    public TextResourceImpl(Locale locale)
    {
        defaultResource = ResourceBundle.getBundle(fileName, Locale.ROOT, new UTF8Control());
        // The accessors consult only resource; keys missing from it are looked up in its parent
        // bundles, as ResourceBundle provides.
        resource = ResourceBundle.getBundle(fileName, locale, new UTF8Control());
    }

    /**
     * Used by getDefaultLocale. The root bundle fills both fields, so calling getDefaultLocale on
     * the result gives root texts again.
     */
    private TextResourceImpl(ResourceBundle defaultBundle)
    {
        defaultResource = defaultBundle;
        resource = defaultBundle;
    }

    @Override
    public String backspace()
    {
        try
        {
            return resource.getString("backspace");
        }
        catch (Exception e)
        {
            // Any failure, such as a missing key, returns "!backspace!" instead of throwing. Every
            // accessor below follows this pattern with its own key.
            return "!backspace!";
        }
    }

    @Override
    public String submit()
    {
        try
        {
            return resource.getString("submit");
        }
        catch (Exception e)
        {
            return "!submit!";
        }
    }

    @Override
    public String enter()
    {
        try
        {
            return resource.getString("enter");
        }
        catch (Exception e)
        {
            return "!enter!";
        }
    }

    @Override
    public String shiftKey()
    {
        try
        {
            return resource.getString("SHIFT_KEY");
        }
        catch (Exception e)
        {
            return "!SHIFT_KEY!";
        }
    }

    @Override
    public String notANumber()
    {
        try
        {
            return resource.getString("Not_a_Number");
        }
        catch (Exception e)
        {
            return "!Not_a_Number!";
        }
    }

    @Override
    public String notAWholeNumber()
    {
        try
        {
            return resource.getString("Not_a_whole_Number");
        }
        catch (Exception e)
        {
            return "!Not_a_whole_Number!";
        }
    }

    @Override
    public String errorPleaseEnterAPositiveInteger()
    {
        try
        {
            return resource.getString("Error_Please_enter_a_positive_integer");
        }
        catch (Exception e)
        {
            return "!Error_Please_enter_a_positive_integer!";
        }
    }

    @Override
    public String valueOutOfRange(double minimum,String units,double maximum)
    {
        try
        {
            // Placeholders are matched as regular expressions, so braces and the colon are
            // escaped. For example, 0 and 10 become "0.0" and "10.0". Units are quoted, so a '$'
            // or '\' in them is kept as it is.
            String result = resource.getString("valueOutOfRange");

            //
            //minimum:double
            //

            result = result.replaceAll("\\{minimum\\:double\\}",minimum+"");

            //
            //units
            //

            result = result.replaceAll("\\{units\\}",Matcher.quoteReplacement(units+""));

            //
            //maximum:double
            //

            result = result.replaceAll("\\{maximum\\:double\\}",maximum+"");

            // Every occurrence of a placeholder is replaced, and placeholders absent from the text
            // leave it unchanged. A null units argument appears as "null", because units+""
            // converts it.
            return result;
        }
        catch (Exception e)
        {
            return "!valueOutOfRange!";
        }
    }

    @Override
    public String maximumTextLength(int maximumLength)
    {
        try
        {
            // An int's text contains no '$' or '\', so it can be used as the replacement as it is.
            // For example, 80 turns "{maximumLength:int}" into "80".
            String result = resource.getString("maximumTextLength");

            //
            //maximumLength:int
            //

            result = result.replaceAll("\\{maximumLength\\:int\\}",maximumLength+"");

            return result;
        }
        catch (Exception e)
        {
            return "!maximumTextLength!";
        }
    }

    @Override
    public String decimalPrecisionIsTooHigh(int numberOfPlaces)
    {
        try
        {
            // Same substitution as maximumTextLength, for the {numberOfPlaces:int} placeholder.
            String result = resource.getString("decimalPrecisionIsTooHigh");

            //
            //numberOfPlaces:int
            //

            result = result.replaceAll("\\{numberOfPlaces\\:int\\}",numberOfPlaces+"");

            return result;
        }
        catch (Exception e)
        {
            return "!decimalPrecisionIsTooHigh!";
        }
    }

    @Override
    public String decimalPrecisionGreaterThanOne()
    {
        try
        {
            return resource.getString("decimalPrecisionGreaterThanOne");
        }
        catch (Exception e)
        {
            return "!decimalPrecisionGreaterThanOne!";
        }
    }

    @Override
    public String fieldCannotBeBlank()
    {
        try
        {
            return resource.getString("fieldCannotBeBlank");
        }
        catch (Exception e)
        {
            return "!fieldCannotBeBlank!";
        }
    }

    /**
     * Raw lookup with the same marker fallback. A null key makes getString throw, which is caught
     * and gives "!null!".
     */
    @Override
    @Deprecated
    public String get(String key)
    {
        try
        {
            return resource.getString(key);
        }
        catch (Exception e)
        {
            return "!"+key+'!';
        }
    }

    @Override
    public boolean contains(String key)
    {
        // Checks this bundle and its parents. Unlike get, a null key throws here, because nothing
        // is caught.
        return resource.containsKey(key);
    }

    @Override
    public Iterable<String> getKeys()
    {
        // The enumeration includes the parent bundles' keys; the wrapper exposes it as an
        // Iterable.
        return new IterableEnumerationWrapper<String>(resource.getKeys());
    }

    public TextResource getDefaultLocale()
    {
        // Each call builds a new instance over the root bundle loaded by the constructor.
        return new TextResourceImpl(defaultResource);
    }
}

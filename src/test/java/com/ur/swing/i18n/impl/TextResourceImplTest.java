/*
 * Checks TextResourceImpl with a locale supplier that returns German. Message methods fill their
 * placeholders; for example, valueOutOfRange(0, "mm", 10) gives "0.0 mm" and "10.0 mm". get marks
 * a missing key as "!missing!". Only fieldCannotBeBlank has a German text here, and
 * getDefaultLocale answers in English.
 */
package com.ur.swing.i18n.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class TextResourceImplTest
{
    @Test
    public void textsComeFromTheBundleWithTheirPlaceholdersFilled()
    {
        TextResourceImpl texts = new TextResourceImpl(() -> Locale.GERMAN);
        assertEquals("The value must be between 0.0 mm and 10.0 mm", texts.valueOutOfRange(0, "mm", 10));
        assertEquals("The text can be at most 12 characters long", texts.maximumTextLength(12));
        assertEquals("The value can have at most 3 decimal places", texts.decimalPrecisionIsTooHigh(3));
        String[] plain = {texts.backspace(), texts.submit(), texts.enter(), texts.shiftKey(), texts.notANumber(),
                texts.notAWholeNumber(), texts.errorPleaseEnterAPositiveInteger(), texts.decimalPrecisionGreaterThanOne(),
                texts.fieldCannotBeBlank()};
        for (String text : plain)
        {
            // A leading "!" is how get marks a missing key, and a "{" would be an unfilled
            // placeholder.
            assertFalse(text, text.startsWith("!") || text.contains("{"));
        }

        assertEquals("Submit", texts.get("submit"));
        assertEquals("!missing!", texts.get("missing"));
        assertTrue(texts.contains("fieldCannotBeBlank"));
        assertFalse(texts.contains("missing"));
        List<String> keys = new ArrayList<String>();
        for (String key : texts.getKeys())
        {
            keys.add(key);
        }
        // getKeys yields the keys as stored, such as SHIFT_KEY.
        assertTrue(keys.contains("SHIFT_KEY"));

        // The test resources hold a German text for this key alone.
        assertEquals("Dieses Feld darf nicht leer sein", texts.fieldCannotBeBlank());
        assertEquals("This field cannot be blank", texts.getDefaultLocale().fieldCannotBeBlank());
    }
}

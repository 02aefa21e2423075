/*
 * Typed accessors for the GUI's localized texts. Each method is tied by @Key to a bundle key and
 * returns that key's text; methods with parameters put their arguments into the text's
 * placeholders.
 */
package com.ur.swing.i18n;

import com.ur.lang.resources.Key;

public interface TextResource
{
        @Key("backspace")
        String backspace();
        @Key("submit")
        String submit();
        @Key("enter")
        String enter();
        @Key("SHIFT_KEY")
        String shiftKey();
        @Key("Not_a_Number")
        String notANumber();
        @Key("Not_a_whole_Number")
        String notAWholeNumber();
        @Key("Error_Please_enter_a_positive_integer")
        String errorPleaseEnterAPositiveInteger();
        @Key("valueOutOfRange")
        String valueOutOfRange(double minimum,String units,double maximum);
        @Key("maximumTextLength")
        String maximumTextLength(int maximumLength);
        @Key("decimalPrecisionIsTooHigh")
        String decimalPrecisionIsTooHigh(int numberOfPlaces);
        @Key("decimalPrecisionGreaterThanOne")
        String decimalPrecisionGreaterThanOne();
        @Key("fieldCannotBeBlank")
        String fieldCannotBeBlank();

        //
        //methods to inspect the bundle
        //

        String get(String key);
        /**
         * get, contains and getKeys work on raw key strings, for code that inspects the bundle
         * instead of calling a typed accessor.
         */
        boolean contains(String key);
        Iterable<String> getKeys();
}

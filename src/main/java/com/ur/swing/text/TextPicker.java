package com.ur.swing.text;

public class TextPicker
{
    /**
     * Name of the text picker's dialog.
     */
    public static final String TEXT_PICKER = "TextPicker";
}

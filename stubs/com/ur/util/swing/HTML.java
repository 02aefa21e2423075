/*
 * Stand-in for the outside com.ur utility library, which can't be had here: only the members that
 * this library calls.
 */
package com.ur.util.swing;

/**
 * Builds the HTML that Swing labels render.
 */
public final class HTML
{
    private HTML()
    {
    }

    public static String html(final String s)
    {
        return "<html>" + s + "</html>";
    }

    public static String p(final String s)
    {
        return "<p>" + s + "</p>";
    }

    public static String br()
    {
        return "<br>";
    }

    public static String fontBold(final String s)
    {
        return "<b>" + s + "</b>";
    }

    /**
     * The text in a block that many pixels wide, so longer text wraps.
     */
    public static String maxWidth(final int width, final String s)
    {
        return "<div style=\"width: " + width + "px\">" + s + "</div>";
    }

    /**
     * Breaks the text at spaces into lines of at most the given number of characters, joined by
     * line breaks. A word longer than that stands on a line of its own.
     */
    public static String lineBreakText(final String s, final int charactersPerLine)
    {
        StringBuilder text = new StringBuilder();
        int lineLength = 0;
        for (String word : s.trim().split(" +"))
        {
            if (lineLength > 0 && lineLength + 1 + word.length() > charactersPerLine)
            {
                text.append(br());
                lineLength = 0;
            }
            else if (lineLength > 0)
            {
                text.append(' ');
                lineLength++;
            }
            text.append(word);
            lineLength += word.length();
        }
        return text.toString();
    }
}

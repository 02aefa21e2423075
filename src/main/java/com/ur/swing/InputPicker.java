package com.ur.swing;

import javax.swing.text.JTextComponent;

/**
 * An input panel shown beside a text field.
 */
public interface InputPicker
{
    /**
     * The name of the picker's dialog.
     */
    String getName();

    InputPanel getInputPanel();

    JTextComponent getTextField();
}

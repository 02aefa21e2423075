package com.ur.swing;

import com.ur.swing.validation.ValidationStrategy;

import javax.swing.JPanel;

/**
 * Keeps the validation strategy it is given for its subclasses.
 */
public abstract class AbstractInputPanel extends JPanel implements InputPanel
{
    protected ValidationStrategy validationStrategy;

    public void setValidationStrategy(final ValidationStrategy validationStrategy)
    {
        this.validationStrategy = validationStrategy;
    }
}

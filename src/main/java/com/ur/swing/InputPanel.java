package com.ur.swing;

import com.ur.swing.validation.ValidationStrategy;

/**
 * The panel of an input picker, told when it is shown, hidden and destroyed.
 */
public interface InputPanel
{
    void onShow();

    void onHide();

    void onDestroy();

    void setValidationStrategy(final ValidationStrategy validationStrategy);
}

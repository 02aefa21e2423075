/*
 * Combo box that stores error and warning messages and passes each one set to
 * DisplayMessageFactory for display. A message counts as present only when non-null and non-empty,
 * so setting an empty string reports no error. The clear methods reset only the stored string and
 * make no DisplayMessageFactory call.
 */
package com.ur.swing;

import com.ur.lang.StringUtils;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ComboBox extends JComboBox implements ComponentErrorable
{
    private String errorMessage;
    private String warningMessage;

    public ComboBox()
    {
        this(new DefaultComboBoxModel());
    }

    public ComboBox(final ComboBoxModel comboBoxModel)
    {
        super(comboBoxModel);
    }

    public boolean hasError()
    {
        return !StringUtils.isNullOrEmpty(errorMessage);
    }

    public void setError(final String message)
    {
        errorMessage = message;
        DisplayMessageFactory.error(this, errorMessage);
    }

    public String getError()
    {
        return errorMessage;
    }

    public void clearError()
    {
        errorMessage = null;
    }

    public boolean hasWarning()
    {
        return !StringUtils.isNullOrEmpty(warningMessage);
    }

    public void setWarning(final String message)
    {
        warningMessage = message;
        DisplayMessageFactory.warn(this, warningMessage);
    }

    public void clearWarning()
    {
        warningMessage = null;
    }
}

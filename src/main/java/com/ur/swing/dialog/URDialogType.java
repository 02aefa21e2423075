/*
 * Dialog kinds with the window name NumberPicker matches to find its dialog.
 */
package com.ur.swing.dialog;

public enum URDialogType
{
    NUMBER_PICKER("NumberPicker");

    private final String dialogName;

    URDialogType(final String dialogName)
    {
        this.dialogName = dialogName;
    }

    public String getDialogName()
    {
        return dialogName;
    }
}

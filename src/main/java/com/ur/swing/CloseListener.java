/*
 * Callback invoked, without arguments, when something closes.
 */
package com.ur.swing;

public interface CloseListener
{
    void onClose();
}

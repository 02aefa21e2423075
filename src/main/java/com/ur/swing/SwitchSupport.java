package com.ur.swing;

/**
 * Switching support of a FlipManager.
 */
public interface SwitchSupport
{
}

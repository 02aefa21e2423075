package com.ur.swing;

/**
 * How an input panel is left.
 */
public enum Request
{
    Apply, Cancel
}

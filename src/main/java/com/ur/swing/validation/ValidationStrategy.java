package com.ur.swing.validation;

/**
 * Validates the input of an input panel.
 */
public interface ValidationStrategy
{
}

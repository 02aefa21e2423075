package com.ur.swing.g5;

import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * The combo-box list cell renderer of the G5 look.
 */
public class DefaultComboBoxRenderer extends BasicComboBoxRenderer
{
}

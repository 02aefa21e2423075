/*
 * Adds error-aware rendering to a JComboBox, using a strategy that supplies each item's text and
 * icon and says whether it is in error. bindRenderer builds an instance that installs a cell
 * renderer, an action listener and a model property listener. Those listeners hold the instance,
 * so no reference needs to be kept. When the selection action fires or the model is replaced,
 * updateSource applies an italic font and a warning border for a selected item in error. Otherwise
 * it restores the plain font and the border captured at bind time.
 */
package com.ur.swing;

import com.ur.swing.g5.DefaultComboBoxRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class ComboBoxRenderer
{
    private static final Color DEFAULT_BACKGROUND = UIManager.getColor("ComboBox.background");
    private static final Color DEFAULT_SELECTED_BACKGROUND = UIManager.getColor("ComboBox.selectionBackground");
    /**
     * Read once at class load; UIManager returns null for a key it does not define.
     */
    private static final Color UNDEFINED_WARNING_COLOR = UIManager.getColor("undefined.warning");

    /**
     * Captured at bind time and reapplied by updateSource, so border changes made later by others
     * are overwritten.
     */
    private final Border originalBorder;
    private final Border errorBorder;
    private final RenderingStrategy renderingStrategy;

    private ComboBoxRenderer(final JComboBox comboBox, final RenderingStrategy renderingStrategy)
    {
        this.originalBorder = comboBox.getBorder();
        this.errorBorder = getErrorBorder(comboBox);
        this.renderingStrategy = renderingStrategy;

        comboBox.setRenderer(new ComboBoxCellRenderer());
        // Action events fire on selection changes, which keeps the border and font in step with
        // the chosen item.
        comboBox.addActionListener(new ItemStateListener());
        // Fires when setModel replaces the model, so the styling is recomputed for the new model's
        // selection.
        comboBox.addPropertyChangeListener("model", new ModelChangeListener());
    }

    private void updateSource(final Object source)
    {
        if (source instanceof JComboBox)
        {
            JComboBox comboBox = (JComboBox) source;
            Object selectedItem = comboBox.getSelectedItem();
            // A null selection counts as no error.
            if (selectedItem != null && renderingStrategy.hasError(selectedItem))
            {
                comboBox.setFont(comboBox.getFont().deriveFont(Font.ITALIC));
                comboBox.setBorder(errorBorder);
            }
            else
            {
                comboBox.setFont(comboBox.getFont().deriveFont(Font.PLAIN));
                comboBox.setBorder(originalBorder);
            }
        }
    }

    private Border getErrorBorder(final JComboBox comboBox)
    {
        // Layers from outside in: a 2-pixel warning line, a 1-pixel empty gap, then the original
        // border if there is one.
        Border spaceAroundOriginalBorder = new EmptyBorder(new Insets(1, 1, 1, 1));
        Border originalBorder = comboBox.getBorder();
        if (originalBorder != null)
        {
            spaceAroundOriginalBorder = new CompoundBorder(spaceAroundOriginalBorder, originalBorder);
        }

        return new CompoundBorder(new LineBorder(UNDEFINED_WARNING_COLOR, 2), spaceAroundOriginalBorder );
    }

    private class ItemStateListener implements ActionListener
    {
        public void actionPerformed(final ActionEvent event)
        {
            updateSource(event.getSource());
        }
    }

    private class ModelChangeListener implements PropertyChangeListener
    {
        public void propertyChange(final PropertyChangeEvent event)
        {
            updateSource(event.getSource());
        }
    }

    private class ComboBoxCellRenderer extends DefaultComboBoxRenderer
    {
        public ComboBoxCellRenderer()
        {
            // Padding of 3 pixels top and bottom and 6 on the left.
            setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 0));
        }

        @Override
        public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
        {
            // Base setup runs first; the text and icon are then replaced by the strategy's values.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Needed so the background colors set below are painted.
            setOpaque(true);
            setText(renderingStrategy.getText(value));
            setIcon(renderingStrategy.getIcon(value));

            // Error styling takes precedence over selection but needs a non-empty list model;
            // otherwise the item falls through to the selection or default styling.
            if (renderingStrategy.hasError(value) && countItemsIn(list) > 0)
            {
                setFont(getFont().deriveFont(Font.ITALIC));
                setBackground(UNDEFINED_WARNING_COLOR);
            }
            else if (isSelected)
            {
                setBackground(DEFAULT_SELECTED_BACKGROUND);
            }
            else
            {
                setFont(getFont().deriveFont(Font.PLAIN));
                setBackground(DEFAULT_BACKGROUND);
            }

            return this;
        }

        private int countItemsIn(final JList list)
        {
            return list.getModel().getSize();
        }
    }

    public static void bindRenderer(final JComboBox comboBox, final RenderingStrategy renderingStrategy)
    {
        new ComboBoxRenderer(comboBox, renderingStrategy);
    }
}

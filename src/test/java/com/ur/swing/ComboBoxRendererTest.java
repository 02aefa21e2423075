/*
 * Checks how ComboBoxRenderer.bindRenderer styles a combo box from a RenderingStrategy. Selecting
 * an item in error makes the font italic and wraps the border in a compound border whose outer
 * line has the undefined.warning colour; selecting a good item restores the original border and a
 * plain font. Each cell takes its text and icon from the strategy, and error items get the warning
 * background. The G5 look and feel is installed once so that these UIManager colours are defined.
 */
package com.ur.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.swing.g5.G5LookAndFeel;

import java.awt.Font;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.metal.MetalIconFactory;

import org.junit.BeforeClass;
import org.junit.Test;

public class ComboBoxRendererTest
{
    private static final Icon ICON = MetalIconFactory.getTreeLeafIcon();

    private final RenderingStrategy strategy = new RenderingStrategy()
    {
        public boolean hasError(final Object item)
        {
            // Any item whose text starts with "bad" is in error.
            return item.toString().startsWith("bad");
        }

        public String getText(final Object item)
        {
            return "Item " + item;
        }

        public Icon getIcon(final Object item)
        {
            return ICON;
        }
    };

    @BeforeClass
    public static void installLookAndFeel() throws Exception
    {
        UIManager.setLookAndFeel(new G5LookAndFeel());
    }

    @Test
    public void selectionWithAnErrorStylesTheComboAndItsCells()
    {
        JComboBox comboBox = new JComboBox(new String[] {"good", "bad"});
        // Kept so the test can check that the very same border object comes back.
        Border originalBorder = comboBox.getBorder();
        ComboBoxRenderer.bindRenderer(comboBox, strategy);

        comboBox.setSelectedItem("bad");
        assertTrue(comboBox.getFont().isItalic());
        Border outside = ((CompoundBorder) comboBox.getBorder()).getOutsideBorder();
        assertEquals(UIManager.getColor("undefined.warning"), ((LineBorder) outside).getLineColor());

        comboBox.setSelectedItem("good");
        assertSame(originalBorder, comboBox.getBorder());
        assertEquals(Font.PLAIN, comboBox.getFont().getStyle());

        JList list = new JList(comboBox.getModel());
        // Not selected and without focus, so the background shows only the error state.
        JLabel bad = (JLabel) comboBox.getRenderer().getListCellRendererComponent(list, "bad", 1, false, false);
        assertEquals("Item bad", bad.getText());
        assertSame(ICON, bad.getIcon());
        assertEquals(UIManager.getColor("undefined.warning"), bad.getBackground());
        JLabel good = (JLabel) comboBox.getRenderer().getListCellRendererComponent(list, "good", 0, false, false);
        // A good cell keeps the look and feel's ComboBox background.
        assertEquals(UIManager.getColor("ComboBox.background"), good.getBackground());

        // DefaultComboBoxModel selects the first item of a non-empty array, so the new model's
        // selection "bad again" brings back the italic style.
        comboBox.setModel(new DefaultComboBoxModel(new String[] {"bad again"}));
        assertTrue(comboBox.getFont().isItalic());
    }
}

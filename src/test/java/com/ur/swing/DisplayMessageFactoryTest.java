/*
 * Tests DisplayMessageFactory's balloons and background marks on a frame laid out by hand, holding
 * two text fields and a ComboBox. Balloons are found by scanning the frame's layered pane on the
 * event thread for visible BalloonTip components, and each balloon's level is read from its
 * MessageBalloonStyle. The tests cover error, warning and information marks, the balloon variants,
 * how the name of the dialog that holds a component decides where its balloon goes, and the
 * ComboBox's own error and warning. Setup makes the frame the current window; teardown disposes
 * every window.
 */
package com.ur.swing;

import static com.ur.swing.SwingTestSupport.disposeAllWindows;
import static com.ur.swing.SwingTestSupport.onEdt;
import static com.ur.swing.SwingTestSupport.waitUntil;
import static javax.swing.SwingUtilities.invokeAndWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.swing.DisplayMessageFactory.MessageBalloonStyle;
import com.ur.swing.DisplayMessageFactory.MessageBalloonStyle.ReportLevel;
import com.ur.swing.dialog.URDialogType;
import com.ur.swing.text.TextPicker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.java.balloontip.BalloonTip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DisplayMessageFactoryTest
{
    private JFrame frame;
    private JTextField field = new JTextField();
    private JTextField otherField = new JTextField();
    private ComboBox comboBox = new ComboBox();

    @Before
    public void showFrame() throws Exception
    {
        invokeAndWait(() ->
        {
            frame = new JFrame();
            // A null layout, so the bounds set in add are kept exactly and the placement checks
            // can rely on them.
            frame.setContentPane(new JPanel(null));
            // The field sits at (400,200), otherField at (400,400) and the combo box at (100,300),
            // each 100x25.
            add(frame, field, 400, 200);
            add(frame, otherField, 400, 400);
            add(frame, comboBox, 100, 300);
            frame.setSize(800, 600);
            frame.setVisible(true);
            DisplayMessageFactory.setCurrentWindow(frame);
        });
    }

    @After
    public void disposeWindows() throws Exception
    {
        disposeAllWindows();
    }

    @Test
    public void errorMarksTheFieldWithOneBalloonUntilABlankText() throws Exception
    {
        onEdt(() -> DisplayMessageFactory.error(field, "Wrong value"));
        // A plain field in error gets ERROR_COLOR, which is what ErrorBorder.hasError checks.
        assertEquals(DisplayMessageFactory.ERROR_COLOR, field.getBackground());
        assertTrue(ErrorBorder.hasError(field));
        BalloonTip balloon = balloonOn(field);
        assertEquals(ReportLevel.ERROR, levelOf(balloon));

        // Showing the same error again keeps a single balloon, the very same instance.
        onEdt(() -> DisplayMessageFactory.error(field, "Wrong value"));
        assertEquals(1, balloons().size());
        assertSame(balloon, balloonOn(field));

        // A message of only a space removes the balloon.
        onEdt(() -> DisplayMessageFactory.error(field, " "));
        assertTrue(balloons().isEmpty());

        Color background = comboBox.getBackground();
        onEdt(() -> DisplayMessageFactory.error(comboBox, "Wrong choice"));
        // An error on the ComboBox leaves its background unchanged.
        assertEquals(background, comboBox.getBackground());
    }

    @Test
    public void warnMarksTheFieldButNotOneWithAnError() throws Exception
    {
        onEdt(() -> DisplayMessageFactory.warn(field, "Check this"));
        assertEquals(DisplayMessageFactory.WARNING_COLOR, field.getBackground());
        assertEquals(ReportLevel.WARNING, levelOf(balloonOn(field)));

        onEdt(() -> DisplayMessageFactory.error(otherField, ""));
        onEdt(() -> DisplayMessageFactory.warn(otherField, "Check that"));
        // A warning does not replace the error colour, and neither the empty error nor the warning
        // adds a balloon: the only balloon left is the one on field.
        assertEquals(DisplayMessageFactory.ERROR_COLOR, otherField.getBackground());
        assertEquals(1, balloons().size());
    }

    @Test
    public void informationBalloons() throws Exception
    {
        Color background = field.getBackground();
        BindingRegistration registration = onEdt(() -> DisplayMessageFactory.inform(field, "Note"));
        assertEquals(ReportLevel.INFORMATION, levelOf(balloonOn(field)));
        // An information balloon is placed above its field.
        assertTrue(balloonOn(field).getY() < field.getY());
        assertEquals(background, field.getBackground());
        // Removing the registration closes the balloon.
        invokeAndWait(registration::removeRegistration);
        assertTrue(balloons().isEmpty());

        onEdt(() -> DisplayMessageFactory.informAndHighlight(field, "Note"));
        // Unlike inform, informAndHighlight also colours the background.
        assertEquals(DisplayMessageFactory.INFORMATION_COLOR, field.getBackground());

        String message = "A message long enough to need more than one line at a narrow width";
        onEdt(() -> DisplayMessageFactory.messageWithTitle(otherField, "Title", message));
        BalloonTip wide = balloonOn(otherField);
        String text = labelIn(wide).getText();
        assertTrue(text, text.contains("Title") && text.contains(message));
        onEdt(() -> DisplayMessageFactory.messageWithTitle(otherField, "Title", message, 100));
        // Passing a width of 100 gives a narrower balloon than the default width.
        assertTrue(balloonOn(otherField).getWidth() < wide.getWidth());

        onEdt(() -> DisplayMessageFactory.messageWithTitleCloseOnlyOnClick(otherField, "Title", "Click to close"));
        // A balloon that closes only on a click has a close button.
        assertNotNull(balloonOn(otherField).getCloseButton());

        Dimension size = new Dimension();
        JButton addon = new JButton("More");
        onEdt(() -> DisplayMessageFactory.informCloseAnyClick(otherField, "Addon", BalloonTip.AttachLocation.SOUTH, size, addon));
        assertTrue(SwingUtilities.isDescendingFrom(addon, balloonOn(otherField)));
        // The Dimension passed in is filled with the balloon's size, and the add-on component is
        // placed inside the balloon.
        assertEquals(balloonOn(otherField).getSize(), size);
        assertTrue(size.width > 0);

        onEdt(() -> DisplayMessageFactory.attentionWithoutTimeout(otherField, "Attention"));
        assertEquals(ReportLevel.ATTENTION, levelOf(balloonOn(otherField)));
    }

    @Test
    public void componentsInsideDialogsGetABalloonPlacedByTheirBranch() throws Exception
    {
        // The number picker branch reads this thickness: its balloon sits 7 px further left.
        UIManager.put("NumberPicker.borderThickness", 7);
        JDialog modal = showDialog(true, "modal");
        BalloonTip balloon = errorInside(modal);
        // For a modal dialog the balloon ends at the dialog's left edge when the dialog is centred
        // in the frame; with an 800 px frame and a 300 px dialog, x = 250 - balloon width.
        assertEquals((frame.getWidth() - modal.getWidth()) / 2 - balloon.getWidth(), balloon.getX());

        JDialog textPicker = showDialog(false, TextPicker.TEXT_PICKER);
        balloon = errorInside(textPicker);
        Point field = fieldInFrame(textPicker);
        int yInDialog = SwingUtilities.convertPoint(textPicker.getContentPane().getComponent(0), 0, 0, textPicker).y;
        // For the text picker the balloon sits at x 0; its y is the field's y in the frame, minus
        // the balloon height, minus the field's y inside the dialog.
        assertEquals(new Point(0, field.y - balloon.getHeight() - yInDialog), balloon.getLocation());

        JDialog numberPicker = showDialog(false, URDialogType.NUMBER_PICKER.getDialogName());
        balloon = errorInside(numberPicker);
        assertEquals(fieldInFrame(numberPicker).x - balloon.getWidth() - 7, balloon.getX());
        onEdt(() -> DisplayMessageFactory.inform(otherField, "Below while the number picker is above"));
        // While the number picker is showing in the upper half of its screen, an information
        // balloon goes below its field instead of above.
        assertTrue(balloonOn(otherField).getY() > otherField.getY());

        JDialog other = showDialog(false, "other");
        balloon = errorInside(other);
        field = fieldInFrame(other);
        // For any other dialog the balloon ends at the field's left edge and sits 25 px lower, one
        // field height.
        assertEquals(new Point(field.x - balloon.getWidth(), field.y + 25), balloon.getLocation());
    }

    @Test
    public void comboBoxErrorsAndWarnings() throws Exception
    {
        invokeAndWait(() -> comboBox.setError("Bad choice"));
        assertTrue(DisplayMessageFactory.hasError(comboBox));
        assertNotNull(balloonOn(comboBox));

        invokeAndWait(() ->
        {
            DisplayMessageFactory.removeRegistration(comboBox);
            comboBox.clearError();
            comboBox.setWarning("Unusual choice");
        });
        assertTrue(comboBox.hasWarning());
        assertEquals(ReportLevel.WARNING, levelOf(balloonOn(comboBox)));
    }

    private static void add(final Window window, final JComponent component, final int x, final int y)
    {
        // Every component is 100x25.
        component.setBounds(x, y, 100, 25);
        ((JComponent) ((JFrame) window).getContentPane()).add(component);
    }

    private JDialog showDialog(final boolean modal, final String name) throws Exception
    {
        JDialog dialog = onEdt(() ->
        {
            JDialog newDialog = new JDialog(frame, modal);
            newDialog.setName(name);
            newDialog.setContentPane(new JPanel(null));
            JTextField inside = new JTextField();
            inside.setBounds(150, 30, 100, 25);
            newDialog.getContentPane().add(inside);
            // The dialog sits 250 px right of and 200 px below the frame's corner and is 300x200;
            // its field sits at (150,30) inside it.
            newDialog.setBounds(frame.getX() + 250, frame.getY() + 200, 300, 200);
            return newDialog;
        });
        // invokeLater, because setVisible on a modal dialog blocks until the dialog closes; the
        // test then waits until the field inside is showing.
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        waitUntil(dialog.getContentPane().getComponent(0)::isShowing);
        return dialog;
    }

    private BalloonTip errorInside(final JDialog dialog) throws Exception
    {
        JComponent inside = (JComponent) dialog.getContentPane().getComponent(0);
        onEdt(() -> DisplayMessageFactory.error(inside, "Wrong in " + dialog.getName()));
        // Balloons for components inside dialogs are attached to the frame's root pane.
        return balloonOn(frame.getRootPane());
    }

    private Point fieldInFrame(final JDialog dialog)
    {
        return SwingUtilities.convertPoint(dialog.getContentPane().getComponent(0), 0, 0, frame.getContentPane());
    }

    private static ReportLevel levelOf(final BalloonTip balloon)
    {
        return ((MessageBalloonStyle) balloon.getStyle()).getWarningLevel();
    }

    private static JLabel labelIn(final Component component)
    {
        // A depth-first search that returns the first JLabel it reaches, or null when there is
        // none.
        if (component instanceof JLabel)
        {
            return (JLabel) component;
        }
        for (Component child : ((JComponent) component).getComponents())
        {
            if (labelIn(child) != null)
            {
                return labelIn(child);
            }
        }
        return null;
    }

    /**
     * The newest balloon attached to the component.
     */
    private BalloonTip balloonOn(final Component component) throws Exception
    {
        BalloonTip found = null;
        for (BalloonTip balloon : balloons())
        {
            // Checking every balloon keeps the last match in the layered pane's order.
            found = balloon.getAttachedComponent() == component ? balloon : found;
        }
        return found;
    }

    private List<BalloonTip> balloons() throws Exception
    {
        return onEdt(() ->
        {
            List<BalloonTip> balloons = new ArrayList<BalloonTip>();
            for (Component component : frame.getLayeredPane().getComponents())
            {
                // Only visible balloons count.
                if (component instanceof BalloonTip && component.isVisible())
                {
                    balloons.add((BalloonTip) component);
                }
            }
            return balloons;
        });
    }
}

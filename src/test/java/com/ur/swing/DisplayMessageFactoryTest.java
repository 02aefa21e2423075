package com.ur.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.swing.DisplayMessageFactory.MessageBalloonStyle;
import com.ur.swing.DisplayMessageFactory.MessageBalloonStyle.ReportLevel;
import com.ur.swing.dialog.URDialogType;
import com.ur.swing.text.TextPicker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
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
    private JTextField field;
    private JTextField otherField;

    @Before
    public void showFrame() throws Exception
    {
        onEdt(new Callable<Void>()
        {
            public Void call()
            {
                frame = new JFrame();
                JPanel content = new JPanel(null);
                field = new JTextField();
                field.setBounds(400, 200, 100, 25);
                otherField = new JTextField();
                otherField.setBounds(400, 400, 100, 25);
                content.add(field);
                content.add(otherField);
                frame.setContentPane(content);
                frame.setSize(800, 600);
                frame.setVisible(true);
                DisplayMessageFactory.setCurrentWindow(frame);
                return null;
            }
        });
    }

    @After
    public void disposeWindows() throws Exception
    {
        onEdt(new Callable<Void>()
        {
            public Void call()
            {
                for (java.awt.Window window : java.awt.Window.getWindows())
                {
                    window.dispose();
                }
                return null;
            }
        });
    }

    @Test
    public void errorMarksTheFieldWithOneBalloonUntilABlankText() throws Exception
    {
        BindingRegistration first = error(field, "Wrong value");
        assertEquals(DisplayMessageFactory.ERROR_COLOR, field.getBackground());
        assertTrue(ErrorBorder.hasError(field));
        assertEquals(ReportLevel.ERROR, onlyBalloonLevel());
        BalloonTip balloon = balloons().get(0);

        BindingRegistration again = error(field, "Wrong value");
        assertFalse(again == first);
        assertEquals(1, balloons().size());
        assertSame(balloon, balloons().get(0));

        error(field, " ");
        assertTrue(balloons().isEmpty());

        final ComboBox comboBox = onEdt(new Callable<ComboBox>()
        {
            public ComboBox call()
            {
                ComboBox box = new ComboBox();
                box.setBounds(100, 300, 100, 25);
                frame.getContentPane().add(box);
                return box;
            }
        });
        java.awt.Color background = comboBox.getBackground();
        error(comboBox, "Wrong choice");
        assertEquals(background, comboBox.getBackground());
    }

    @Test
    public void warnMarksTheFieldButNotOneWithAnError() throws Exception
    {
        warn(field, "Check this");
        assertEquals(DisplayMessageFactory.WARNING_COLOR, field.getBackground());
        assertEquals(ReportLevel.WARNING, onlyBalloonLevel());

        error(otherField, "");
        warn(otherField, "Check that");
        assertEquals(DisplayMessageFactory.ERROR_COLOR, otherField.getBackground());
        assertEquals(ReportLevel.WARNING, onlyBalloonLevel());
    }

    @Test
    public void informationBalloons() throws Exception
    {
        java.awt.Color background = field.getBackground();
        final AtomicReference<BindingRegistration> registration = new AtomicReference<BindingRegistration>();
        onEdt(new Callable<Void>()
        {
            public Void call()
            {
                registration.set(DisplayMessageFactory.inform(field, "Note"));
                return null;
            }
        });
        assertEquals(ReportLevel.INFORMATION, onlyBalloonLevel());
        assertEquals(background, field.getBackground());
        onEdt(new Callable<Void>()
        {
            public Void call()
            {
                registration.get().removeRegistration();
                return null;
            }
        });
        assertTrue(balloons().isEmpty());

        onEdt(new Callable<Void>()
        {
            public Void call()
            {
                DisplayMessageFactory.informAndHighlight(field, "Note");
                return null;
            }
        });
        assertEquals(DisplayMessageFactory.INFORMATION_COLOR, field.getBackground());

        final String message = "A message long enough to need more than one line at a narrow width";
        onEdt(new Callable<Void>()
        {
            public Void call()
            {
                DisplayMessageFactory.messageWithTitle(otherField, "Title", message);
                return null;
            }
        });
        BalloonTip wide = balloonOn(otherField);
        assertTrue(labelIn(wide).getText().contains("<b><p>Title</p></b>"));
        onEdt(new Callable<Void>()
        {
            public Void call()
            {
                DisplayMessageFactory.messageWithTitle(otherField, "Title", message, 100);
                return null;
            }
        });
        assertTrue(balloonOn(otherField).getWidth() < wide.getWidth());

        onEdt(new Callable<Void>()
        {
            public Void call()
            {
                DisplayMessageFactory.messageWithTitleCloseOnlyOnClick(otherField, "Title", "Closes on click");
                return null;
            }
        });
        assertNotNull(balloonOn(otherField).getCloseButton());

        final Dimension size = new Dimension();
        final JButton addon = new JButton("More");
        onEdt(new Callable<Void>()
        {
            public Void call()
            {
                DisplayMessageFactory.informCloseAnyClick(otherField, "With an addon", BalloonTip.AttachLocation.SOUTH, size, addon);
                return null;
            }
        });
        BalloonTip withAddon = balloonOn(otherField);
        assertTrue(SwingUtilities.isDescendingFrom(addon, withAddon));
        assertEquals(withAddon.getSize(), size);
        assertTrue(size.width > 0);

        onEdt(new Callable<Void>()
        {
            public Void call()
            {
                DisplayMessageFactory.attentionWithoutTimeout(otherField, "Attention");
                return null;
            }
        });
        assertEquals(ReportLevel.ATTENTION, ((MessageBalloonStyle) balloonOn(otherField).getStyle()).getWarningLevel());
    }

    @Test
    public void componentsInsideDialogsGetABalloonPlacedByTheirBranch() throws Exception
    {
        UIManager.put("NumberPicker.borderThickness", 7);
        final JDialog modal = showDialog(true, "modal");
        BalloonTip balloon = errorInside(modal);
        int x = (frame.getWidth() - modal.getWidth()) / 2 - balloon.getWidth();
        assertEquals(x, balloon.getX());

        JDialog textPicker = showDialog(false, TextPicker.TEXT_PICKER);
        balloon = errorInside(textPicker);
        assertEquals(0, balloon.getX());
        Point field = SwingUtilities.convertPoint(textPicker.getContentPane().getComponent(0), 0, 0, frame.getContentPane());
        int yInDialog = SwingUtilities.convertPoint(textPicker.getContentPane().getComponent(0), 0, 0, textPicker).y;
        assertEquals(field.y - balloon.getHeight() - yInDialog, balloon.getY());

        JDialog numberPicker = showDialog(false, URDialogType.NUMBER_PICKER.getDialogName());
        balloon = errorInside(numberPicker);
        field = SwingUtilities.convertPoint(numberPicker.getContentPane().getComponent(0), 0, 0, frame.getContentPane());
        assertEquals(field.x - balloon.getWidth() - 7, balloon.getX());

        JDialog other = showDialog(false, "other");
        balloon = errorInside(other);
        field = SwingUtilities.convertPoint(other.getContentPane().getComponent(0), 0, 0, frame.getContentPane());
        assertEquals(field.x - balloon.getWidth(), balloon.getX());
        assertEquals(field.y + 25, balloon.getY());
    }

    @Test
    public void comboBoxErrorsAndWarnings() throws Exception
    {
        final ComboBox comboBox = onEdt(new Callable<ComboBox>()
        {
            public ComboBox call()
            {
                ComboBox box = new ComboBox();
                box.setBounds(100, 300, 100, 25);
                frame.getContentPane().add(box);
                box.setError("Bad choice");
                return box;
            }
        });
        assertEquals("Bad choice", comboBox.getError());
        assertTrue(comboBox.hasError());
        assertTrue(DisplayMessageFactory.hasError(comboBox));
        assertNotNull(balloonOn(comboBox));
        comboBox.clearError();
        assertFalse(comboBox.hasError());

        onEdt(new Callable<Void>()
        {
            public Void call()
            {
                DisplayMessageFactory.removeRegistration(comboBox);
                comboBox.setWarning("Unusual choice");
                return null;
            }
        });
        assertTrue(comboBox.hasWarning());
        assertNotNull(balloonOn(comboBox));
        comboBox.clearWarning();
        assertFalse(comboBox.hasWarning());
    }

    private JDialog showDialog(final boolean modal, final String name) throws Exception
    {
        final JDialog dialog = onEdt(new Callable<JDialog>()
        {
            public JDialog call()
            {
                JDialog newDialog = new JDialog(frame, modal);
                newDialog.setName(name);
                JPanel content = new JPanel(null);
                JTextField inside = new JTextField();
                inside.setBounds(150, 30, 100, 25);
                content.add(inside);
                newDialog.setContentPane(content);
                newDialog.setSize(300, 200);
                newDialog.setLocation(frame.getX() + 250, frame.getY() + 200);
                return newDialog;
            }
        });
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                dialog.setVisible(true);
            }
        });
        long deadline = System.currentTimeMillis() + 5000;
        while (!dialog.getContentPane().getComponent(0).isShowing() && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(20);
        }
        return dialog;
    }

    private BalloonTip errorInside(final JDialog dialog) throws Exception
    {
        final JTextField inside = (JTextField) dialog.getContentPane().getComponent(0);
        error(inside, "Wrong in " + dialog.getName());
        return balloons().get(balloons().size() - 1);
    }

    private BindingRegistration error(final javax.swing.JComponent target, final String text) throws Exception
    {
        return onEdt(new Callable<BindingRegistration>()
        {
            public BindingRegistration call()
            {
                return DisplayMessageFactory.error(target, text);
            }
        });
    }

    private void warn(final JTextField target, final String text) throws Exception
    {
        onEdt(new Callable<BindingRegistration>()
        {
            public BindingRegistration call()
            {
                return DisplayMessageFactory.warn(target, text);
            }
        });
    }

    private ReportLevel onlyBalloonLevel() throws Exception
    {
        List<BalloonTip> balloons = balloons();
        assertEquals(1, balloons.size());
        return ((MessageBalloonStyle) balloons.get(0).getStyle()).getWarningLevel();
    }

    private BalloonTip balloonOn(final Component component) throws Exception
    {
        for (BalloonTip balloon : balloons())
        {
            if (balloon.getAttachedComponent() == component)
            {
                return balloon;
            }
        }
        return null;
    }

    private static JLabel labelIn(final Container container)
    {
        for (Component child : container.getComponents())
        {
            if (child instanceof JLabel)
            {
                return (JLabel) child;
            }
            if (child instanceof Container && labelIn((Container) child) != null)
            {
                return labelIn((Container) child);
            }
        }
        return null;
    }

    private List<BalloonTip> balloons() throws Exception
    {
        return onEdt(new Callable<List<BalloonTip>>()
        {
            public List<BalloonTip> call()
            {
                List<BalloonTip> balloons = new ArrayList<BalloonTip>();
                for (Component component : frame.getLayeredPane().getComponents())
                {
                    if (component instanceof BalloonTip && component.isVisible())
                    {
                        balloons.add((BalloonTip) component);
                    }
                }
                return balloons;
            }
        });
    }

    static <T> T onEdt(final Callable<T> task) throws Exception
    {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    result.set(task.call());
                }
                catch (Exception e)
                {
                    failure.set(e);
                }
            }
        });
        if (failure.get() != null)
        {
            throw failure.get();
        }
        return result.get();
    }
}

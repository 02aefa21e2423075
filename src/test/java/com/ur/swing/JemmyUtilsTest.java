/*
 * Exercises JemmyUtils on one frame and one dialog, built once for the whole class on the event
 * thread, with every component found through the name given by named. All tests share the frame,
 * the two static counters and the OUTPUT buffer. Several tests push the same button, so push
 * counts are compared with a value read beforehand. The class setup replaces System.out only while
 * JemmyUtils.initialize runs. Jemmy keeps writing into OUTPUT after System.out is restored, and
 * jemmyOutputIsQuieter reads that buffer. The frame is disposed once all tests have run.
 */
package com.ur.swing;

import static com.ur.swing.SwingTestSupport.onEdt;
import static javax.swing.SwingUtilities.invokeAndWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ur.util.Waiting;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.jemmy.JemmyProperties;
import org.netbeans.jemmy.operators.ContainerOperator;

public class JemmyUtilsTest
{
    /**
     * Fills only through the stream Jemmy took during initialize, since System.out is set back
     * right afterwards.
     */
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    /**
     * Counts action events of the "button" button; more than one test pushes it, so readers
     * compare with a count taken first.
     */
    private static final AtomicInteger PUSHES = new AtomicInteger();
    /**
     * Only componentsAreFoundAndOperatedByName clicks the label, so it can assert exactly one
     * click.
     */
    private static final AtomicInteger LABEL_CLICKS = new AtomicInteger();
    private static JFrame frame;
    private static JPanel panel;
    private static JDialog dialog;

    /**
     * A new folder for each test, used by the photo test to write its file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void showFrame() throws Exception
    {
        // Kept so the real stream can be put back once initialize has taken the buffer.
        PrintStream out = System.out;
        // Autoflush pushes each println into OUTPUT at once, so a test reading the buffer sees
        // complete lines.
        System.setOut(new PrintStream(OUTPUT, true));
        JemmyUtils.initialize();
        System.setOut(out);
        // invokeAndWait blocks until the frame and dialog are shown, so every test finds them on
        // screen.
        invokeAndWait(() ->
        {
            frame = new JFrame();
            panel = new JPanel();
            // Jemmy activates a window with a click near its top, which has no title bar here.
            panel.setBorder(BorderFactory.createEmptyBorder(40, 0, 0, 0));
            JButton button = named(new JButton("Push"), "button");
            button.addActionListener(e -> PUSHES.incrementAndGet());
            panel.add(button);
            // add returns the component it added, so setEnabled disables that same button; the
            // checkbox below is disabled the same way.
            panel.add(named(new JButton("Off"), "disabledButton")).setEnabled(false);
            panel.add(named(new JCheckBox("Check"), "checkbox"));
            panel.add(named(new JCheckBox("Off"), "disabledCheckbox")).setEnabled(false);
            panel.add(named(new JToggleButton("Toggle"), "toggle"));
            panel.add(named(new JLabel("Label"), "label")).addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(final MouseEvent e)
                {
                    LABEL_CLICKS.incrementAndGet();
                }
            });
            panel.add(named(new JTextField("text", 10), "text"));
            panel.add(named(new JComboBox(new String[] {"x", "y"}), "combo"));
            panel.add(named(new JList(new String[] {"a", "b", "c"}), "list"));
            panel.setBackground(Color.WHITE);
            frame.setContentPane(panel);
            frame.setSize(500, 300);
            frame.setVisible(true);
            // The dialog gets both a name and a title, so getDialogWithName and getDialogByTitle
            // can each find it.
            dialog = named(new JDialog(frame, "Dialog title"), "dialog");
            dialog.setBounds(600, 100, 200, 100);
            dialog.setVisible(true);
        });
    }

    @AfterClass
    public static void disposeFrame()
    {
        frame.dispose();
    }

    @Test
    public void componentsAreFoundAndOperatedByName() throws Exception
    {
        // Read before pushing, because other tests push this button as well.
        int pushes = PUSHES.get();
        JemmyUtils.pushButtonWithName(frame, "button");
        assertEquals(pushes + 1, PUSHES.get());
        JemmyUtils.pushCheckboxWithName(frame, "checkbox");
        JemmyUtils.pushToggleButtonWithName(frame, "toggle");
        JemmyUtils.pushLabelWithName(frame, "label");
        // An empty task queued behind the clicks; once it has run, the events the clicks posted
        // have been handled and the state can be read.
        invokeAndWait(() -> { });
        assertTrue(JemmyUtils.getCheckBoxByName(frame, "checkbox").isSelected());
        assertTrue(JemmyUtils.getToggleButtonByName(frame, "toggle").isSelected());
        assertEquals(1, LABEL_CLICKS.get());
        assertEquals("text", JemmyUtils.getTextFieldByName(frame, "text").getText());
        // Searched from the panel rather than the frame, so lookups also start from a plain
        // container.
        assertEquals("x", JemmyUtils.getComboBoxByName(panel, "combo").getSelectedItem());
        JemmyUtils.selectElementInListByName(frame, "list", "b");
        // "b" is the second of {"a", "b", "c"}, so the selected index is 1.
        assertEquals(1, JemmyUtils.getListByName(frame, "list").getSelectedIndex());
        // The list has the focus, and the key still goes to the named field.
        JemmyUtils.typeKey(frame, "text", KeyEvent.VK_BACK_SPACE);
        // One backspace removes the last character of "text".
        assertEquals("tex", JemmyUtils.getTextFieldByName(frame, "text").getText());
        assertSame(dialog, JemmyUtils.getDialogWithName("dialog").getSource());
        assertSame(dialog, JemmyUtils.getDialogByTitle("Dialog title").getSource());

        // For a frame, a panel or a dialog, getContainer returns an operator whose source is that
        // object. An operator passed in comes back unchanged. For something that is not a
        // container, the result is null.
        assertSame(frame, JemmyUtils.getContainer(frame).getSource());
        assertSame(panel, JemmyUtils.getContainer(panel).getSource());
        assertSame(dialog, JemmyUtils.getContainer(dialog).getSource());
        ContainerOperator<?> operator = JemmyUtils.wrap(frame);
        assertSame(operator, JemmyUtils.getContainer(operator));
        assertNull(JemmyUtils.getContainer("no container"));
    }

    @Test
    public void disabledOrMissingElementsAreRefused()
    {
        // Two cases are disabled components and one is "z", which the list does not hold; each
        // must throw IllegalStateException. fail() throws AssertionError, which the catch does not
        // take, so a call that returns normally fails the test.
        for (Runnable refused : new Runnable[] {() -> JemmyUtils.pushButtonWithName(frame, "disabledButton"),
                () -> JemmyUtils.pushCheckboxWithName(frame, "disabledCheckbox"),
                () -> JemmyUtils.selectElementInListByName(frame, "list", "z")})
        {
            try
            {
                refused.run();
                fail();
            }
            catch (IllegalStateException e)
            {
                // refused
            }
        }
    }

    /**
     * After a Jemmy action, whose own event queue must not stand over the one that isIdle peeks.
     */
    @Test
    public void idleMeansNoEventIsWaiting() throws Exception
    {
        // A Jemmy action runs first, so the check below happens after Jemmy has used the event
        // queue.
        JemmyUtils.pushButtonWithName(frame, "button");
        AtomicInteger run = new AtomicInteger();
        // The 40 tasks are queued from inside a task on the event thread, so none of them can run
        // before isIdle is called in that same task. isIdle must therefore see them waiting and
        // return false.
        assertFalse(onEdt(() ->
        {
            for (int i = 0; i < 40; i++)
            {
                SwingUtilities.invokeLater(() ->
                {
                    run.incrementAndGet();
                    Waiting.pause(5, TimeUnit.MILLISECONDS);
                });
            }
            return JemmyUtils.isIdle();
        }));
        // Blocks for up to ten seconds while the queued tasks drain.
        JemmyUtils.waitForIdle(10, TimeUnit.SECONDS);
        // The last task may still be running.
        assertTrue(run.get() >= 39);
    }

    @Test
    public void photoOfAShowingComponent() throws Exception
    {
        // takePhoto receives the path without an extension, and the file is then read back as name
        // + ".png".
        String name = new File(folder.getRoot(), "panel").getPath();
        JemmyUtils.takePhoto(panel, name);
        BufferedImage photo = ImageIO.read(new File(name + ".png"));
        // The photo has exactly the panel's width and height.
        assertEquals(panel.getSize(), new java.awt.Dimension(photo.getWidth(), photo.getHeight()));

        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // A new TYPE_INT_RGB image is all black, so it counts as a large black area; once it is
        // filled light grey it no longer does.
        assertTrue(JemmyUtils.hasLargeBlackArea(image));
        Graphics2D g = image.createGraphics();
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(0, 0, 200, 200);
        assertFalse(JemmyUtils.hasLargeBlackArea(image));
    }

    @Test
    public void jemmyOutputIsQuieter()
    {
        // Emptied so that only what the following lines print is checked.
        OUTPUT.reset();
        // A "Trace:" line printed straight to Jemmy's current output must be dropped. The push
        // must log a line ending in its action text and a newline.
        JemmyProperties.getCurrentOutput().printLine("Trace: dropped");
        JemmyUtils.pushButtonWithName(frame, "button");
        String printed = OUTPUT.toString();
        assertFalse(printed.contains("Trace:"));
        assertTrue(printed, printed.contains(" Push button with name 'button'\n"));

        // With VERBOSE_LOGGING false, the same push prints nothing. The property is set back
        // before the assertion, so a failure here does not leave other tests quiet.
        JemmyProperties.setCurrentProperty(JemmyUtils.VERBOSE_LOGGING, Boolean.FALSE);
        OUTPUT.reset();
        JemmyUtils.pushButtonWithName(frame, "button");
        JemmyProperties.setCurrentProperty(JemmyUtils.VERBOSE_LOGGING, Boolean.TRUE);
        assertEquals("", OUTPUT.toString());
    }

    /**
     * Sets the name the lookups search for and returns the same object with its own type, so it
     * can be passed to add or assigned directly.
     */
    private static <T extends java.awt.Component> T named(final T component, final String name)
    {
        component.setName(name);
        return component;
    }
}

/*
 * Helpers for Swing GUI tests driven by Jemmy find components by name or dialogs by title, press
 * buttons, check boxes and labels, type keys, wait for the GUI to go idle and save screen captures
 * as PNG files. Loading the class installs Jemmy's queue, pushes an own event queue so isIdle can
 * peek at pending events, turns verbose logging on and routes Jemmy output through QuieterTestOut.
 * Each by-name lookup turns its first argument into a container operator via getContainer and
 * pairs it with a NameComponentChooser. The verbose.logging and TakeScreenShots Jemmy properties
 * are the state shared across calls.
 */
package com.ur.swing;

import com.ur.lang.EqualsUtil;
import com.ur.util.Waiting;
import com.ur.util.logging.Log;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.ListModel;

import org.netbeans.jemmy.ComponentChooser;
import org.netbeans.jemmy.JemmyProperties;
import org.netbeans.jemmy.QueueTool;
import org.netbeans.jemmy.TestOut;
import org.netbeans.jemmy.operators.ContainerOperator;
import org.netbeans.jemmy.operators.JButtonOperator;
import org.netbeans.jemmy.operators.JCheckBoxOperator;
import org.netbeans.jemmy.operators.JComboBoxOperator;
import org.netbeans.jemmy.operators.JComponentOperator;
import org.netbeans.jemmy.operators.JDialogOperator;
import org.netbeans.jemmy.operators.JFileChooserOperator;
import org.netbeans.jemmy.operators.JFrameOperator;
import org.netbeans.jemmy.operators.JLabelOperator;
import org.netbeans.jemmy.operators.JListOperator;
import org.netbeans.jemmy.operators.JPasswordFieldOperator;
import org.netbeans.jemmy.operators.JRadioButtonOperator;
import org.netbeans.jemmy.operators.JSliderOperator;
import org.netbeans.jemmy.operators.JTabbedPaneOperator;
import org.netbeans.jemmy.operators.JTextAreaOperator;
import org.netbeans.jemmy.operators.JTextFieldOperator;
import org.netbeans.jemmy.operators.JToggleButtonOperator;
import org.netbeans.jemmy.operators.JTreeOperator;
import org.netbeans.jemmy.operators.WindowOperator;
import org.netbeans.jemmy.util.NameComponentChooser;
import org.netbeans.jemmy.util.PNGEncoder;

/**
 * Utility methods for Jemmy User to save time trying to diagnose how to get
 * objects.
 * 
 * Methods such as getButtonByName(...) are a partial answer at least to "How do
 * I know which operator I should use for X swing type?".
 */
public class JemmyUtils {

    /**
     * Jemmy property key that gates all QuieterTestOut output; it is set to TRUE when the class
     * loads, and getDialogByTitle switches it off while checking each dialog.
     */
    public static final String VERBOSE_LOGGING = "verbose.logging";
    public static final int NUMBER_OF_TIMES_TO_FLUSH = 10;
    /**
     * Jemmy property read by doTakeScreenShots; setTakeScreenShots stores it as a String, not a
     * Boolean.
     */
    public static final String TAKE_SCREEN_SHOTS_PROPERTY_NAME = "TakeScreenShots";

    /*
     * Own event queue, pushed onto the system queue so that pending events can
     * be peeked at to tell whether the GUI is idle.
     */
    private static class TestableEventQueue extends EventQueue {
        @Override
        public void postEvent(AWTEvent theEvent) {
            super.postEvent(theEvent);
        }
    }

    /**
     * The single instance shared by the static initializer, which pushes it, and isIdle, which
     * peeks it.
     */
    private static final TestableEventQueue TESTABLE_EVENT_QUEUE = new TestableEventQueue();

    static {
        // Runs once, on first use of the class. After the push, events posted to the system queue
        // go to TESTABLE_EVENT_QUEUE, which is why isIdle can peek it.
        // Jemmy's own queue is installed first, so that it does not push itself over this one on
        // its first action.
        QueueTool.installQueue();
        EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        eventQueue.push(TESTABLE_EVENT_QUEUE);
        // The value must be a Boolean, because QuieterTestOut casts and unboxes it on every
        // printed line.
        JemmyProperties.setCurrentProperty(VERBOSE_LOGGING, Boolean.TRUE);
        JemmyProperties.setCurrentOutput(new QuieterTestOut());
    }

    /**
     * Returns true when no event is waiting in the pushed queue at this instant; an event posted
     * right after the peek is not seen.
     */
    public static boolean isIdle() {
        AWTEvent peekEvent = TESTABLE_EVENT_QUEUE.peekEvent();
        if (peekEvent == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The first argument must be a JFrame, JPanel, JDialog or ContainerOperator, since
     * getContainer maps only those; the same holds for every by-name getter below.
     */
    public static JListOperator getListByName(Object frameOrFrameOperator, String name) {
        return new JListOperator(getContainer(frameOrFrameOperator), new NameComponentChooser(name));
    }

    /**
     * Scans the model from index 0 and selects the first element that EqualsUtil.equals reports
     * equal to toClick, so with duplicates the lowest index wins; an empty model or no match
     * throws IllegalStateException.
     */
    public static void selectElementInListByName(JFrame frame, String name, Object toClick) {
        JListOperator listByName = getListByName(frame, name);
        ListModel model = listByName.getModel();

        for (int i = 0; i < model.getSize(); i++) {
            Object elementAt = model.getElementAt(i);
            if (EqualsUtil.equals(elementAt, toClick)) {
                listByName.selectItem(i);
                return;
            }
        }

        throw new IllegalStateException("Failed to select item '" + toClick + "' in JList with name '" + name + "'");
    }

    public static JRadioButtonOperator getRadioButtonByName(Object frameOrFrameOperator, String name) {
        return new JRadioButtonOperator(getContainer(frameOrFrameOperator), new NameComponentChooser(name));
    }

    /**
     * Used by pushButtonWithName; the Jemmy operator searches the container for a JButton whose
     * name matches.
     */
    public static JButtonOperator getButtonByName(Object frameOrFrameOperator, String name) {
        return new JButtonOperator(getContainer(frameOrFrameOperator), new NameComponentChooser(name));
    }

    public static JCheckBoxOperator getCheckBoxByName(Object frameOrFrameOperator, String name) {
        return new JCheckBoxOperator(getContainer(frameOrFrameOperator), new NameComponentChooser(name));
    }

    public static JToggleButtonOperator getToggleButtonByName(Object frameOrFrameOperator, String name) {
        return new JToggleButtonOperator(getContainer(frameOrFrameOperator), new NameComponentChooser(name));
    }

    public static JTextFieldOperator getTextFieldByName(Object frameOrFrameOperator, String name) {
        return new JTextFieldOperator(getContainer(frameOrFrameOperator), new NameComponentChooser(name));
    }

    public static JPasswordFieldOperator getPasswordFieldByName(Object frameOrFrameOperator, String name) {
        return new JPasswordFieldOperator(getContainer(frameOrFrameOperator), new NameComponentChooser(name));
    }

    public static JComboBoxOperator getComboBoxByName(Object frameOrFrameOperator, String name) {
        return new JComboBoxOperator(getContainer(frameOrFrameOperator), new NameComponentChooser(name));

    }

    public static JTextAreaOperator getTextAreaByName(Object frameOrFrameOperator, String name) {
        return new JTextAreaOperator(getContainer(frameOrFrameOperator), new NameComponentChooser(name));
    }

    public static JLabelOperator getLabelByName(Object frameOrFrameOperator, String name) {
        return new JLabelOperator(getContainer(frameOrFrameOperator), new NameComponentChooser(name));

    }

    public static JSliderOperator getSliderByName(Object frameOrFrameOperator, String name) {
        return new JSliderOperator(getContainer(frameOrFrameOperator), new NameComponentChooser(name));
    }

    public static JTabbedPaneOperator getTabbedPaneByName(Object frameOrFrameOperator, String name) {
        return new JTabbedPaneOperator(getContainer(frameOrFrameOperator), new NameComponentChooser(name));
    }

    public static JTreeOperator getTreeByName(Object frameOrFrameOperator, String name) {
        return new JTreeOperator(getContainer(frameOrFrameOperator), new NameComponentChooser(name));
    }

    /**
     * No container is given, so the chooser is applied to dialogs without restricting the search
     * to one window.
     */
    public static JDialogOperator getDialogWithName(String name) {
        return new JDialogOperator(new NameComponentChooser(name));
    }

    /**
     * The container is cast to WindowOperator, so frame must be a JFrame, a JDialog or a
     * WindowOperator; a JPanel maps to a plain ContainerOperator and the cast throws
     * ClassCastException.
     */
    public static JDialogOperator getDialogWithName(Object frame, String name) {
        return new JDialogOperator((WindowOperator) getContainer(frame), new NameComponentChooser(name));
    }

    public static JComponentOperator getComponentByName(Object frame, String name) {
        return new JComponentOperator(getContainer(frame), new NameComponentChooser(name));
    }

    /**
     * A disabled checkbox is not clicked; the call throws IllegalStateException instead.
     */
    public static void pushCheckboxWithName(Object frame, String name) {
        JCheckBoxOperator checkboxByName = getCheckBoxByName(frame, name);
        if (checkboxByName.isEnabled()) {
            checkboxByName.clickMouse();
        } else {
            throw new IllegalStateException("[" + name + "] is not enabled to press checkbox");
        }
    }

    /**
     * push() is tried first; if it throws, the error is logged and doClick() clicks the button
     * programmatically, and any exception from doClick reaches the caller. A disabled button
     * throws IllegalStateException without either attempt.
     */
    public static void pushButtonWithName(Object frameOrFrameOperator, String name) {
        JButtonOperator buttonByName = getButtonByName(frameOrFrameOperator, name);
        if (buttonByName.isEnabled()) {
            try {
                buttonByName.push();
            } catch (Exception ex) {
                Log.error("Could not push button with name '" + name + "', trying to click it instead", ex);
                buttonByName.doClick();
            }
        } else {
            throw new IllegalStateException("[" + name + "] is not enabled to press button");
        }
    }

    /**
     * Unlike the other push helpers this accepts only a JFrame; a disabled label throws
     * IllegalStateException.
     */
    public static void pushLabelWithName(JFrame frame, String name) {
        JLabelOperator labelByName = getLabelByName(frame, name);
        if (labelByName.isEnabled()) {
            labelByName.clickMouse();
        } else {
            throw new IllegalStateException("[" + name + "] is not enabled to press label");
        }
    }

    public static JFileChooserOperator getFileChooser() {
        return new JFileChooserOperator();
    }

    /**
     * No enabled check is made here, unlike the other push helpers.
     */
    public static void pushToggleButtonWithName(Object frameOrFrameOperator, String name) {
        JToggleButtonOperator buttonByName = getToggleButtonByName(frameOrFrameOperator, name);
        buttonByName.push();
    }

    /**
     * The checks run in the order JFrame, JPanel, ContainerOperator, JDialog; an existing
     * ContainerOperator is returned as is, while frames, panels and dialogs get a new operator on
     * each call. Any other type, or null, yields null.
     */
    public static ContainerOperator<?> getContainer(Object frameOrFrameOperator) {
        ContainerOperator<?> container = null;
        if (frameOrFrameOperator instanceof JFrame) {
            container = new JFrameOperator((JFrame) frameOrFrameOperator);
        } else if (frameOrFrameOperator instanceof JPanel) {
            container = new ContainerOperator<JPanel>((JPanel) frameOrFrameOperator);
        } else if (frameOrFrameOperator instanceof ContainerOperator) {
            container = (ContainerOperator<?>) frameOrFrameOperator;
        } else if (frameOrFrameOperator instanceof JDialog) {
            container = new JDialogOperator((JDialog) frameOrFrameOperator);
        }
        return container;
    }

    /**
     * The field is focused first so the key events reach it; the key is held for 500 ms between
     * press and release, blocking the calling thread for that time.
     */
    public static void typeKey(JFrame frame, String field, int key) throws InterruptedException {
        JTextFieldOperator textField = JemmyUtils.getTextFieldByName(frame, field);
        textField.getFocus();
        textField.pressKey(key);
        Thread.sleep(500);
        textField.releaseKey(key);
    }

    /**
     * Polls isIdle through Waiting.until, passing the given time limit on to it.
     */
    public static void waitForIdle(int amount, TimeUnit unit) {
        Waiting.until(new Waiting.ItHappens() {

            @Override
            public boolean itHappened() {
                return isIdle();
            }
        }, amount, unit);
    }

    public static JFrameOperator wrap(JFrame frame) {
        return new JFrameOperator(frame);
    }

    /**
     * Takes the photo of the current widget.
     * 
     * @param component
     *            The widget to take a picture of
     * @param name
     *            The name of the photo to take.
     */
    public static void takePhoto(Component component, String name) {
        try {
            // Before the first capture, waits up to 5 seconds for the SwingThreadFlushes condition
            // built with NUMBER_OF_TIMES_TO_FLUSH.
            Waiting.until(new SwingThreadFlushes(NUMBER_OF_TIMES_TO_FLUSH), 5, TimeUnit.SECONDS);

            // ".png" is appended to name, and FileOutputStream resolves a relative name against
            // the working directory.
            boolean photoTaken = captureScreen(component, name + ".png", PNGEncoder.COLOR_MODE);

            // Ten captures at most: the first one plus up to nine retries, each retry after a 2
            // second pause; when the tenth capture fails, failures reaches 10 and the loop throws.
            final int maximumNumberOfFailures = 10;
            int failures = 0;
            while (!photoTaken) {
                failures++;
                if (failures == maximumNumberOfFailures) {
                    throw new RuntimeException("Failed to take photo with filename " + name);
                }
                Waiting.pause(2, TimeUnit.SECONDS);
                photoTaken = captureScreen(component, name + ".png", PNGEncoder.COLOR_MODE);
            }
        } catch (Exception ex) {
            // This also catches the RuntimeException thrown inside the retry loop, so that one
            // reaches the caller wrapped a second time.
            throw new RuntimeException("Failed to take photo with filename " + name, ex);
        }
    }

    /*
     * Captures the on-screen area of the component into a PNG file written
     * with the given encoder mode. Returns false if the capture has a large
     * black area or could not be written.
     */
    private static boolean captureScreen(Component component, String path, byte type) {
        // getLocationOnScreen is outside the try, so a component that is not showing makes it
        // throw, and takePhoto's catch reports the failure.
        Point pos = component.getLocationOnScreen();
        Dimension size = component.getSize();
        Rectangle screenRectangle = new Rectangle(pos, size);
        try {
            // Failures such as Robot creation or a file write error are caught below and turn into
            // false, which makes takePhoto retry.
            Robot robot = new Robot();
            BufferedImage image = robot.createScreenCapture(screenRectangle);

            // The black check runs before the file is opened, so a rejected capture writes no
            // file.
            if (hasLargeBlackArea(image))
                return false;
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(path));
            PNGEncoder encoder = new PNGEncoder(out, type);
            encoder.encode(image);
            return true;

        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /*
     * Samples the image on a grid and reports whether at least three sampled
     * lines contain a run of black samples.
     */
    public static boolean hasLargeBlackArea(BufferedImage bufferedImage) {
        // Samples every 5th pixel along each 5th row; the last 6 pixels of width and height are
        // never sampled.
        final int squareStep = 5;
        final int numberLineStep = 5;

        final int unsampledMargin = 6;
        int numberOfBlackLines = 0;

        // Example: a width of 102 gives maxX 96, so samples are taken at x = 0, 5, …, 95, exactly
        // 20 per row. Narrower images can never reach a 20-sample run, and images shorter than 17
        // pixels have fewer than 3 rows, so both always return false.
        int maxX = bufferedImage.getMinX() + bufferedImage.getWidth() - unsampledMargin;
        int minX = bufferedImage.getMinX();
        int maxY = bufferedImage.getMinY() + bufferedImage.getHeight() - unsampledMargin;
        int minY = bufferedImage.getMinY();
        for (int y = minY; y < maxY; y = y + numberLineStep) {
            int numberOfBlacks = 0;
            for (int x = minX; x < maxX; x = x + squareStep) {
                try {
                    int rgb = bufferedImage.getRGB(x, y);
                    // Only an exact match with opaque Color.BLACK counts, so near-black pixels
                    // reset the run just as any other colour does.
                    if (rgb == Color.BLACK.getRGB()) {
                        numberOfBlacks++;
                    } else {
                        numberOfBlacks = 0;
                    }
                } catch (ArrayIndexOutOfBoundsException ae) {
                    // An out-of-range sample is logged and skipped without resetting
                    // numberOfBlacks, so the run goes on across it.
                    Log.error("Problem with " + x + " and " + y + " dimensions were " + bufferedImage.getMinX()
                            + " and " + bufferedImage.getMinY() + " and " + bufferedImage.getWidth() + " and "
                            + bufferedImage.getHeight());
                }
                // Twenty consecutive black samples span 95 pixels; once a row reaches that, it is
                // counted and the rest of the row is skipped.
                final int blackRunLength = 20;
                if (numberOfBlacks >= blackRunLength) {
                    numberOfBlackLines++;
                    break;
                }
            }
            // The row count is checked after every row, so the scan stops at the third black row
            // instead of reading the rest of the image.
            final int blackLinesForLargeArea = 3;
            if (numberOfBlackLines >= blackLinesForLargeArea) {
                return true;
            }
        }
        return false;
    }

    /**
     * Installed as Jemmy's output in the static initializer; it prints only while verbose.logging
     * is TRUE and rewrites or drops the lines Jemmy reports.
     */
    private static final class QuieterTestOut extends TestOut {
        @Override
        public void printLine(String s) {
            if ((Boolean) JemmyProperties.getCurrentProperty(VERBOSE_LOGGING)) {
                try {
                    // beautifyLogging can throw StringIndexOutOfBoundsException when an expected
                    // "[", "," or ":" is missing, because indexOf then returns -1; the line is
                    // then printed unchanged after a marker line.
                    beautifyLogging(s);
                } catch (Exception e) {
                    super.printLine("*** Failed to beautify output: ***");
                    super.printLine(s);
                }
            }
        }

        private void beautifyLogging(String loggingString) {
            // Lines with these prefixes are dropped entirely.
            if (loggingString.startsWith("\"") || loggingString.startsWith("Trace:")
                    || loggingString.startsWith("Start to wait") || loggingString.startsWith("Activate window")) {
                return;
            }
            // Keeps the text before the first colon and replaces "JList" with the name found
            // between the first "[" and the first ","; e.g. "Scroll JList to 2:
            // javax.swing.JList[items,0,0]" prints " Scroll component named 'items' to 2".
            if (loggingString.startsWith("Scroll")) {
                String startOfMessage = loggingString.substring(0, loggingString.indexOf(":"));
                String widgetName = loggingString.substring(loggingString.indexOf("[") + 1, loggingString.indexOf(','));
                super.printLine(" " + startOfMessage.replace("JList", "component named '" + widgetName + "'"));
            } else if (loggingString.contains("milliseconds")) {
                loggingString = loggingString.substring(0,
                        loggingString.indexOf("milliseconds") + "milliseconds".length());
                loggingString = loggingString.replace("\"", "");

                super.printLine(loggingString);
            } else if (loggingString.contains("Push button")) {
                // The widget name is the text between the first "[" and the first ","; the rest of
                // the line is not printed.
                String widgetName = loggingString.substring(loggingString.indexOf("[") + 1, loggingString.indexOf(','));

                super.printLine(" Push button with name '" + widgetName + "'");
            } else if (loggingString.contains("Wait AbstractButton")) {
                loggingString = loggingString.substring(0,
                        loggingString.indexOf("milliseconds") + "milliseconds".length());
                loggingString = loggingString.replace("\"", "");

                super.printLine(loggingString);
            } else {
                loggingString = loggingString.replace("\"", "");
                super.printLine(loggingString);
            }
        }

        /**
         * Error lines are gated by the same property but printed without rewriting.
         */
        @Override
        public void printErrLine(String s) {
            if ((Boolean) JemmyProperties.getCurrentProperty(VERBOSE_LOGGING)) {
                super.printErrLine(s);
            }

        }
    }

    public static void initialize() {
        // does nothing; calling it runs the static initializer
    }

    /**
     * Whether screen shots during tests should be taken
     * 
     * @return true if screen shots should be taken
     */
    public static boolean doTakeScreenShots() {
        // An unset property means false. toString() lets a Boolean value and the String stored by
        // setTakeScreenShots both work, and parseBoolean accepts "true" in any case while every
        // other text gives false.
        Object takeScreenShotObject = JemmyProperties.getCurrentProperty(TAKE_SCREEN_SHOTS_PROPERTY_NAME);
        if (takeScreenShotObject == null) {
            return false;
        }
        return Boolean.parseBoolean(takeScreenShotObject.toString());
    }

    public static void setTakeScreenShots(boolean takeScreenShots) {
        JemmyProperties.setCurrentProperty(TAKE_SCREEN_SHOTS_PROPERTY_NAME, Boolean.toString(takeScreenShots));
    }

    /**
     * The returned operator waits for a dialog that the chooser below accepts; getDescription
     * supplies the text Jemmy uses to describe the search.
     */
    public static JDialogOperator getDialogByTitle(final String title) {
        JDialogOperator result = new JDialogOperator(new ComponentChooser() {
            @Override
            public boolean checkComponent(Component component) {
                // Written straight to System.out, so it is printed whatever verbose.logging holds.
                System.out.println("JemmyUtils.checkComponent");
                try {
                    // Verbose output is switched off while the operator is built and queried; the
                    // finally block sets it back to TRUE even if it was FALSE before the check.
                    quietlyCheck();
                    // A component that is not a JDialog makes the cast throw ClassCastException,
                    // which the catch turns into false.
                    JDialogOperator dialog = new JDialogOperator((JDialog) component);

                    // Shows which dialogs are examined while looking for the
                    // one with the wanted title.
                    System.out.println("Dialog properties: Name = " + dialog.getName() + ", Title = "
                            + dialog.getTitle() + ", isVisible = " + dialog.isVisible());
                    // Only a visible dialog whose title equals the wanted one exactly is accepted;
                    // a null title matches no dialog.
                    return dialog.isVisible() && title != null && title.equals(dialog.getTitle());
                } catch (Exception e1) {
                    return false;
                } finally {
                    continueCheck();
                }
            }

            private void continueCheck() {
                JemmyProperties.setCurrentProperty(VERBOSE_LOGGING, Boolean.TRUE);
            }

            private void quietlyCheck() {
                JemmyProperties.setCurrentProperty(VERBOSE_LOGGING, Boolean.FALSE);
            }

            @Override
            public String getDescription() {
                return " with title '" + title + "'";
            }
        });
        return result;
    }
}

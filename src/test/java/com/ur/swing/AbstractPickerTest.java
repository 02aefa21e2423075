/*
 * Drives an input picker over a text field nested two tabbed panes deep in a centred frame. Each
 * hook appends a string to events, so the tests can assert the exact order of lifecycle calls.
 * showPicker builds and shows a picker on the event thread, then waits until its dialog has focus;
 * hide applies, then flushes queued events. The tests cover cancellation on a tab switch, Apply
 * turning into a cancel on a field in error, and the frame sliding up when the dialog would cover
 * the field.
 */
package com.ur.swing;

import static com.ur.swing.SwingTestSupport.onEdt;
import static com.ur.swing.SwingTestSupport.waitUntil;
import static javax.swing.SwingUtilities.invokeAndWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AbstractPickerTest
{
    private final List<String> events = new ArrayList<String>();
    private JFrame frame;
    private JTabbedPane outer;
    private JTabbedPane inner;
    private JTextField field;

    private class TestPanel extends AbstractInputPanel
    {
        public void onShow()
        {
            events.add("panel shown");
        }

        public void onHide()
        {
            events.add("panel hidden");
        }

        public void onDestroy()
        {
            events.add("panel destroyed");
        }
    }

    private class TestPicker extends AbstractPicker
    {
        TestPicker(final JTextComponent textField)
        {
            super(textField);
            keyboardPanel = new TestPanel();
            keyboardDialog.add(keyboardPanel);
            // The dialog's top sits 200 px below the frame's top; the slide test computes its
            // thresholds from this offset.
            keyboardDialog.setBounds(frame.getX(), frame.getY() + 200, 300, 100);
            addCompletedListener(() -> events.add("cancel requested"));
            addCloseListener(() -> events.add("closed"));
        }

        public String getName()
        {
            return "TestPicker";
        }

        @Override
        protected void onShow()
        {
            events.add("picker shown");
            // Made visible here so that showPicker can wait for the dialog to take focus.
            keyboardDialog.setVisible(true);
        }

        @Override
        protected void onApply()
        {
            events.add("applied");
        }
    }

    @Before
    public void showFrame() throws Exception
    {
        invokeAndWait(() ->
        {
            frame = new JFrame();
            field = new JTextField(10);
            JPanel panel = new JPanel();
            panel.add(field);
            inner = new JTabbedPane();
            inner.addTab("field", panel);
            inner.addTab("other", new JPanel());
            outer = new JTabbedPane();
            outer.addTab("inner", inner);
            outer.addTab("other", new JPanel());
            frame.add(outer);
            frame.setSize(400, 300);
            ScreenUtils.centerURGUIOnScreen(frame);
            // Centred, so the slide test can compare the frame's position with its centred place.
            frame.setVisible(true);
        });
        // Focus that reaches the frame late would hide a shown panel.
        waitUntil(frame::isFocused);
    }

    @After
    public void disposeWindows() throws Exception
    {
        SwingTestSupport.disposeAllWindows();
    }

    @Test
    public void switchingATabOfEitherPaneCancelsTheShownPanel() throws Exception
    {
        // Inner pane first, then outer; reselecting the field's tab at the end of each pass lets
        // the next pass start with the field showing.
        for (final JTabbedPane pane : new JTabbedPane[] {inner, outer})
        {
            events.clear();
            final TestPicker picker = showPicker(0);
            assertEquals("[panel shown, picker shown]", events.toString());
            events.clear();

            invokeAndWait(() -> pane.setSelectedIndex(1));
            flushEvents();
            // The expected order: cancel is requested before the panel hides, and the close
            // listeners run before the panel is destroyed.
            assertEquals("[cancel requested, panel hidden, closed, panel destroyed]", events.toString());
            assertFalse(picker.isVisible());
            assertFalse(picker.keyboardDialog.isDisplayable());
            // Once destroyed, the picker has let go of both its text field and its panel.
            assertNull(picker.getTextField());
            assertNull(picker.getInputPanel());
            invokeAndWait(() -> pane.setSelectedIndex(0));
        }
    }

    @Test
    public void applyIsCancelledOnAFieldWithAnError() throws Exception
    {
        // With no error on the field, Apply goes through and no cancel is requested.
        hide(showPicker(0));
        assertTrue(events.contains("applied"));
        assertFalse(events.contains("cancel requested"));

        events.clear();
        // An empty message still gives the field the error colour, which ErrorBorder.hasError
        // reads.
        invokeAndWait(() -> DisplayMessageFactory.error(field, ""));
        hide(showPicker(0));
        assertFalse(events.contains("applied"));
        assertTrue(events.contains("cancel requested"));
    }

    @Test
    public void applicationFrameSlidesUpWhenThePanelWouldCoverTheField() throws Exception
    {
        // Taken before the picker shows; hiding the picker must bring the frame back to this
        // value.
        final int centredY = frame.getY();
        final int dialogY = centredY + 200;
        final TestPicker picker = showPicker(dialogY + 20);
        // The boundary lies between 3 and 2 px above the dialog's top: dialogY - 3 needs no slide,
        // dialogY - 2 does.
        assertFalse(picker.isSlideScreenRequired(dialogY - 3));
        assertTrue(picker.isSlideScreenRequired(dialogY - 2));

        waitUntil(() -> frame.getY() != centredY);
        // With the panel shown 20 px below the dialog's top, the frame ends 23 px above its
        // centred place.
        assertEquals(centredY - 23, frame.getY());

        hide(picker);
        assertEquals(centredY, frame.getY());
    }

    private TestPicker showPicker(final int y) throws Exception
    {
        // Runs on the event thread and hands the new picker back to the test thread.
        TestPicker picker = onEdt(() ->
        {
            TestPicker newPicker = new TestPicker(field);
            newPicker.showInputPanelAt(field, y);
            return newPicker;
        });
        // Flushed before waiting, so the events that showing posted have been handled.
        flushEvents();
        waitUntil(picker.keyboardDialog::isFocused);
        return picker;
    }

    private void hide(final TestPicker picker) throws Exception
    {
        // hideInputPanel is called on the event thread.
        invokeAndWait(() -> picker.hideInputPanel(Request.Apply));
        flushEvents();
    }

    private static void flushEvents() throws Exception
    {
        // Each invokeAndWait returns only after everything queued before it has run; three rounds
        // also let events posted by those handlers run.
        for (int i = 0; i < 3; i++)
        {
            invokeAndWait(() -> { });
        }
    }
}

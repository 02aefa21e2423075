/*
 * Tests CardPanel's listener calls, its exit vetoes and how it hands navigation to a FlipManager.
 * RecordingFlipManager appends every navigation call and its arguments to calls, so a test can
 * assert the exact order in which calls are handed on. CountingListener counts enter and exit
 * notifications. veto builds a Veto that records its name when asked and answers with the given
 * value.
 */
package com.ur.swing;

import static com.ur.swing.SwingTestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class CardPanelTest
{
    private final List<String> calls = new ArrayList<String>();

    private class RecordingFlipManager extends FlipManager.DummyFlipManager
    {
        /**
         * Configurable, so reset can be tested with children that can reset and children that
         * can't.
         */
        private final boolean canReset;

        RecordingFlipManager(final boolean canReset)
        {
            this.canReset = canReset;
        }

        @Override
        public boolean switchTo(final Class<? extends CardPanel> c, final Object o)
        {
            calls.add("switchTo " + c.getSimpleName() + " " + o);
            return true;
        }

        @Override
        public boolean stackCurrentCardAndSwitchTo(final Class<? extends CardPanel> c, final Object o)
        {
            calls.add("stack " + c.getSimpleName() + " " + o);
            return true;
        }

        @Override
        public <T extends CardPanel> T getCardPanel(final Class<T> c)
        {
            calls.add("getCardPanel " + c.getSimpleName());
            // Returns null; the test only checks that the call reached the manager.
            return null;
        }

        @Override
        public void navigateBack()
        {
            // Records the thread the call arrived on; the test expects the event thread even for
            // the call made from the test thread.
            calls.add("navigateBack on event thread " + SwingUtilities.isEventDispatchThread());
        }

        @Override
        public void resetAll()
        {
            calls.add("resetAll");
        }

        @Override
        public boolean canReset()
        {
            return canReset;
        }
    }

    private class CountingListener implements CardPanelListener
    {
        private int entered;
        private int exited;

        public void onEnter()
        {
            entered++;
        }

        public void onExit()
        {
            exited++;
        }
    }

    @Test
    public void enterAndExitNotifyTheListenersOnce()
    {
        CardPanel panel = new CardPanel();
        CountingListener listener = new CountingListener();
        // Added twice; counts of 1 after enter and exit show that the duplicate is notified only
        // once.
        panel.addCardPanelListener(listener);
        panel.addCardPanelListener(listener);
        Object data = new Object();

        panel.enter(data);
        assertSame(panel, CardPanel.getCurrentPanel());
        assertSame(data, panel.getDataObject());
        assertEquals(1, listener.entered);
        // For this lone panel, exit returns null.
        assertNull(panel.exit());
        assertEquals(1, listener.exited);

        // Removing it once is enough: a later enter and exit leave both counts at 1.
        panel.removeCardPanelListener(listener);
        panel.enter(data);
        panel.exit();
        assertEquals(1, listener.entered);
        assertEquals(1, listener.exited);
    }

    @Test
    public void vetoesCountOnlyWhileThePanelShows() throws Exception
    {
        final CardPanel panel = new CardPanel();
        final List<String> asked = new ArrayList<String>();
        panel.addVetoOnExitWhen(veto(asked, "first", false));
        panel.addVetoOnExitWhen(veto(asked, "second", true));
        panel.addVetoOnExitWhen(veto(asked, "third", true));
        // Not yet showing, so exit is allowed and no veto is asked.
        assertTrue(panel.isAllowedToExit());
        assertTrue(asked.isEmpty());

        JFrame frame = onEdt(() ->
        {
            JFrame shown = new JFrame();
            shown.add(panel);
            shown.setSize(200, 200);
            shown.setVisible(true);
            return shown;
        });
        try
        {
            assertFalse(panel.isAllowedToExit());
            // Once the panel is showing, vetoes are asked in order and asking stops at the first
            // that vetoes, so "third" is never asked.
            assertEquals("[first, second]", asked.toString());
        }
        finally
        {
            frame.dispose();
        }
    }

    @Test
    public void navigationReachesTheFlipManagerAndResetGoesOverTheChildren() throws Exception
    {
        final CardPanel panel = new CardPanel();
        panel.setFlipManager(new RecordingFlipManager(true));
        // Called with only a class, so the manager gets null data and records "switchTo CardPanel
        // null".
        assertTrue(panel.switchTo(CardPanel.class));
        assertTrue(panel.stackCurrentCardAndSwitchTo(CardPanel.class, "data"));
        panel.getCardPanel(CardPanel.class);
        panel.navigateBack();
        SwingUtilities.invokeAndWait(() ->
        {
            // Because "returned" is recorded after this call, a call made on the event thread
            // reaches the manager before navigateBack returns.
            panel.navigateBack();
            calls.add("returned");
        });
        assertEquals("[switchTo CardPanel null, stack CardPanel data, getCardPanel CardPanel, "
                + "navigateBack on event thread true, navigateBack on event thread true, returned]", calls.toString());

        calls.clear();
        // True while the panel has no children.
        assertTrue(panel.canReset());
        panel.addChild(new RecordingFlipManager(true));
        panel.addChild(new RecordingFlipManager(false));
        panel.resetAll();
        // Two resetAll calls are recorded for the two children added.
        assertEquals("[resetAll, resetAll]", calls.toString());
        // Adding a child whose canReset is false makes the panel's canReset false.
        assertFalse(panel.canReset());
    }

    private static CardPanel.Veto veto(final List<String> asked, final String name, final boolean vetoed)
    {
        // List.add on an ArrayList always returns true, so the veto records its name and then
        // answers vetoed.
        return () -> asked.add(name) && vetoed;
    }
}

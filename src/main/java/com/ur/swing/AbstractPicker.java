/*
 * Shows an undecorated dialog holding an input panel beside a text field, and hides and tears it
 * down again. showInputPanelAt records the field's y position and adds a change listener to every
 * enclosing JTabbedPane, so that a tab switch cancels input; the panel's and the subclass's onShow
 * hooks then run on the event thread. hideInputPanel removes those listeners, then runs onCancel
 * or onApply; it forces a cancel when the field shows an error. It then hides the panel and defers
 * the rest of the teardown, which ends in onDestroy nulling keyboardPanel and textField.
 * keyboardPanel is never assigned here, so a subclass must set it before showing, hiding or
 * setValidationStrategy.
 */
package com.ur.swing;

import com.ur.swing.validation.ValidationStrategy;
import com.ur.util.Optional;

import java.awt.Window;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * This class encapsulates the basic functionality of showing and hiding an input panel next to a text field,
 * arranging the windows and keeping track of the whether the text field is visible or not, when multiple tabs are
 * beneath the text field.
 */
public abstract class AbstractPicker implements InputPicker
{
    /**
     * Request passed to hideInputPanel when the dialog loses focus to an outside window; defaults
     * to Apply and is overwritten by each hide and by setActiveRequest.
     */
    private Request activeRequest = Request.Apply;
    /**
     * One shared listener instance, so removeExistingListeners can detach exactly what
     * showInputPanelAt attached; set to null in onDestroy.
     */
    private ChangeListener removeOnTabHasChanged;
    /**
     * Screen y of the edited field, compared with the dialog's top edge to decide whether the
     * frame must slide.
     */
    protected int visiblePositionY;
    protected AbstractInputPanel keyboardPanel;
    protected JTextComponent textField;
    protected JDialog keyboardDialog;
    /**
     * Null-object default, so onCancel can call requestCancel without a null check; restored in
     * onDestroy.
     */
    protected CompletedListener completedListener = CompletedListener.NULL;
    protected List<CloseListener> closeListeners = new ArrayList<CloseListener>();
    /**
     * Panes currently holding removeOnTabHasChanged; emptied only in onDestroy.
     */
    private List<JTabbedPane> panesWithListeners = new ArrayList<JTabbedPane>();

    protected AbstractPicker(final JTextComponent textField)
    {
        this.textField = textField;

        keyboardDialog = new JDialog(getApplicationFrame());
        keyboardDialog.setName(getName());
        keyboardDialog.setUndecorated(true);
        keyboardDialog.setResizable(false);

        keyboardDialog.addWindowFocusListener(new WindowFocusListener()
        {
            public void windowGainedFocus(final WindowEvent e)
            {
            }

            // If focus leaves the dialog while the text field itself is not focused, the dialog is
            // pulled back to the front.
            public void windowLostFocus(final WindowEvent e)
            {
                if (textField != null && !textField.hasFocus())
                    keyboardDialog.toFront();
            }
        });

        // On focus gain it slides the frame if needed; on loss to a window outside the dialog it
        // hides the panel using activeRequest.
        keyboardDialog.addWindowFocusListener(new KeyboardSizeWindowListener());

        removeOnTabHasChanged = new ChangeListener()
        {
            public void stateChanged(final ChangeEvent e)
            {
                // A tab switch may move the field out of view, so the input is cancelled rather
                // than applied.
                hideInputPanel(Request.Cancel);
            }
        };

    }

    private JFrame getApplicationFrame()
    {
        Optional<JFrame> optionalFrame = JFrameUtils.getApplicationFrame();
        // falls back to a new frame when no application frame is available
        return optionalFrame.isPresent() ? optionalFrame.get() : new JFrame();
    }

    public final void showInputPanelAt(final JComponent component, final int y)
    {
        visiblePositionY = y;

        // Walks the ancestors innermost first: a field in pane B nested inside pane A registers
        // the listener on B, then on A.
        JTabbedPane pane = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, component);
        while (pane != null)
        {
            pane.addChangeListener(removeOnTabHasChanged);
            panesWithListeners.add(pane);
            pane = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, pane);
        }

        // Deferred to the event thread; the hooks are skipped if the component is null or disabled
        // by the time this runs.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (component != null && component.isEnabled())
                {
                    keyboardPanel.onShow();
                    AbstractPicker.this.onShow();
                }
            }
        });
    }

    public void hideInputPanel(Request state)
    {
        // Strips every focus listener first, so hiding the dialog below cannot trigger
        // windowLostFocus and call this method again.
        removeExistingListeners();

        // Stores the caller's request before the error override, so it keeps Apply even when this
        // hide becomes a cancel.
        activeRequest = state;

        // A field with an error is never applied: Apply becomes Cancel, so onCancel runs and
        // completedListener.requestCancel is called.
        if (DisplayMessageFactory.hasError(textField))
        {
            state = Request.Cancel;
        }

        switch (state)
        {
            case Cancel:
                onCancel();
                break;
            case Apply:
                onApply();
                break;
        }

        onHide();

        // Runs on a later event-thread turn; onDestroy comes last because it clears closeListeners
        // and disposes the dialog.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                ScreenUtils.centerURGUIOnScreen(getApplicationFrame());

                keyboardDialog.setVisible(false);

                for (CloseListener closeListener : closeListeners)
                {
                    closeListener.onClose();
                }

                onDestroy();
            }
        });
    }

    /**
     * Also removes window listeners added through addWindowListener, not only the ones added in
     * the constructor.
     */
    private void removeExistingListeners()
    {
        for (JTabbedPane jTabbedPane : panesWithListeners)
        {
            jTabbedPane.removeChangeListener(removeOnTabHasChanged);
        }

        for (WindowFocusListener windowFocusListener : keyboardDialog.getWindowFocusListeners())
        {
            keyboardDialog.removeWindowFocusListener(windowFocusListener);
        }

        for (WindowListener windowListener : keyboardDialog.getWindowListeners())
        {
            keyboardDialog.removeWindowListener(windowListener);
        }

        for (ComponentListener componentListener : keyboardDialog.getComponentListeners())
        {
            keyboardDialog.removeComponentListener(componentListener);
        }
    }

    protected void onShow()
    {
    }

    /**
     * Subclass hook, run only when the requested state is Apply and the field has no error.
     */
    protected void onApply()
    {
    }

    private void onHide()
    {
        keyboardPanel.onHide();
    }

    /**
     * Overrides that skip super leave the completed listener unnotified on cancel.
     */
    protected void onCancel()
    {
        completedListener.requestCancel();
    }

    /**
     * After this, getInputPanel and getTextField return null and the dialog is disposed.
     */
    protected void onDestroy()
    {
        keyboardPanel.onDestroy();

        textField.getActionMap().clear();
        // The cast relies on the content pane being a JPanel, which is JDialog's default.
        JPanel contentPane = (JPanel) keyboardDialog.getContentPane();
        contentPane.getActionMap().clear();
        contentPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).clear();
        removeOnTabHasChanged = null;
        panesWithListeners.clear();
        closeListeners.clear();
        keyboardDialog.dispose();
        keyboardPanel = null;
        textField = null;
        completedListener = CompletedListener.NULL;
    }

    public final void setValidationStrategy(final ValidationStrategy validationStrategy)
    {
        keyboardPanel.setValidationStrategy(validationStrategy);
    }

    @Override
    public final InputPanel getInputPanel()
    {
        return keyboardPanel;
    }

    @Override
    public final JTextComponent getTextField()
    {
        return textField;
    }

    public void addCompletedListener(final CompletedListener completedListener)
    {
        // Replaces the previous listener; only the last one registered is notified.
        this.completedListener = completedListener;
    }

    public void addCloseListener(final CloseListener closeListener)
    {
        closeListeners.add(closeListener);
    }

    public void addWindowListener(final WindowListener windowAdapter)
    {
        // Listeners added here are removed again by removeExistingListeners during the next hide.
        keyboardDialog.addWindowListener(windowAdapter);
    }

    private void ensureSelectedTextFieldIsVisible()
    {
        int keyboardGap = calculateKeyboardGap(visiblePositionY);

        if (keyboardGap < 0)
        {
            // The negative gap is the distance the frame is moved; e.g. a gap of -2 slides by -2.
            ScreenUtils.slideURGUIVerticallyFromScreen(keyboardGap, getApplicationFrame());
        }
    }

    private int calculateKeyboardGap(final int y)
    {
        // Distance from the field's y to the dialog's top edge, minus a 3-pixel margin: dialog at
        // 500 and y=490 gives 7, y=499 gives -2.
        return keyboardDialog.getY() - y - 3;
    }

    public boolean isSlideScreenRequired(final int y)
    {
        if (calculateKeyboardGap(y) < 0)
            return true;

        return false;
    }

    public boolean isVisible()
    {
        return keyboardDialog.isVisible();
    }

    public void setActiveRequest(final Request activeRequest)
    {
        this.activeRequest = activeRequest;
    }

    public class KeyboardSizeWindowListener implements WindowFocusListener
    {
        public void windowGainedFocus(final WindowEvent e)
        {
            ensureSelectedTextFieldIsVisible();
        }

        public void windowLostFocus(final WindowEvent e)
        {
            // Focus moving to the dialog or a window inside it keeps the panel open; focus moving
            // elsewhere, or to no window, hides it.
            Window oppositeWin = e.getOppositeWindow();

            if (oppositeWin != null && SwingUtilities.isDescendingFrom(oppositeWin, keyboardDialog))
                return;

            hideInputPanel(activeRequest);
        }
    }
}

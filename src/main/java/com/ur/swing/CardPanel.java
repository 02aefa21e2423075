package com.ur.swing;

import com.ur.lang.Defense;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class CardPanel extends JPanel
{
    /**
     * Returns true to keep the card from being left.
     */
    public static interface Veto
    {
        boolean isVetoed();
    }

    /**
     * Static and shared by all panels. It holds the last panel entered and is never cleared on
     * exit.
     */
    private static CardPanel currentPanel = null;
    private Object dataObject;
    protected FlipManager flipManager;

    public static CardPanel getCurrentPanel() {
        return currentPanel;
    }

    /**
     * Copy-on-write lists let a veto or listener be added or removed while the lists are being
     * iterated.
     */
    private final List<Veto> vetoSet = new CopyOnWriteArrayList<Veto>();
    private final List<CardPanelListener> cardPanelListeners = new CopyOnWriteArrayList<CardPanelListener>();
    private final HashSet<FlipManager> flipManagerChildrenSet = new HashSet<FlipManager>();

    public CardPanel() {
    }

    public void setFlipManager(final FlipManager flipManager)
    {
        Defense.notNull(flipManager, "Supplied FlipManager is null!");
        this.flipManager = flipManager;
    }

    public FlipManager getFlipManager()
    {
        return flipManager;
    }

    public void addVetoOnExitWhen(final Veto vetoOnExit)
    {
        vetoSet.add(vetoOnExit);
    }

    /**
     * This method gets called every time, this panel is selected
     * via a {@link FlipManager}.
     * It can be used by sub classes to initialize their UI.
     *
     *
     * @param o the dataObject
     */
    public void enter(final Object o)
    {
        // Set before notifying listeners, so they already see this panel as current.
        currentPanel = this;
        this.dataObject = o;

        for (CardPanelListener each : cardPanelListeners) {
            each.onEnter();
        }
    }

    /**
     * Get the dataObject.
     *
     * @return the dataObject.
     */
    public Object getDataObject()
    {
        return dataObject;
    }

    /**
     * This method gets called everytime, this panel is about to be switched to
     * another panel by a {@link FlipManager}.
     * With this method, we offer the subclasses to provide their exit object.
     *
     * @return the exit object, null by default.
     */
    public Object exit()
    {
        // Subclasses override this to hand back an exit object; the base class only notifies
        // listeners.
        for (CardPanelListener each : cardPanelListeners) {
            each.onExit();
        }
        return null;
    }

    /**
     * Requires setFlipManager to have been called first.
     */
    public boolean switchTo(final Class<? extends CardPanel> c, final Object o)
    {
        return flipManager.switchTo(c, o);
    }

    public boolean switchTo(final Class<? extends CardPanel> c)
    {
        return switchTo(c, null);
    }

    public boolean stackCurrentCardAndSwitchTo(final Class<? extends CardPanel> c, final Object o)
    {
        return flipManager.stackCurrentCardAndSwitchTo(c, o);
    }

    public boolean stackCurrentCardAndSwitchTo(final Class<? extends CardPanel> c)
    {
        return stackCurrentCardAndSwitchTo(c, null);
    }

    /**
     * Each one of the veto objects is invoked to decide, whether the panel is allowed to be left.
     *
     * @return True, when this card is allowed to be left.
     *         False otherwise.
     */
    public boolean isAllowedToExit()
    {
        // A panel not on screen can always be left. Vetoes are consulted only while it is showing,
        // and the first veto stops the exit.
        if (!isShowing())
        {
            return true;
        }

        for (final Veto each : vetoSet)
        {
            if (each.isVetoed())
            {
                return false;
            }
        }

        return true;
    }

    public void navigateBack()
    {
        SwingUtil.invokeAndWait(new Runnable()
        {
            public void run()
            {
                flipManager.navigateBack();
            }
        });
    }

    public void addChild(final FlipManager fl)
    {
        flipManagerChildrenSet.add(fl);
    }

    public <T extends CardPanel> T getCardPanel(final Class<T> panelClass) {
        return flipManager.getCardPanel(panelClass);
    }

    public void resetAll()
    {
        for (final FlipManager fl : flipManagerChildrenSet)
        {
            fl.resetAll();
        }
    }

    /**
     * True when there are no child managers; false as soon as one child refuses.
     */
    public boolean canReset()
    {
        for (final FlipManager fl : flipManagerChildrenSet)
        {
            if (!fl.canReset()) return false;
        }

        return true;
    }

    /**
     * The panel needs at least one component. The negative flow gaps pull the title tighter.
     */
    protected void configureTitle(final Font font, final JPanel panel)
    {
        panel.setAlignmentX(0.5f);
        panel.setAlignmentY(0.5f);
        final Component component = panel.getComponent(0);
        if (panel.getLayout() instanceof FlowLayout)
        {
            ((FlowLayout) panel.getLayout()).setHgap(-5);
            ((FlowLayout) panel.getLayout()).setVgap(-5);
        }
        if (component instanceof JLabel)
        {
            final JLabel label = (JLabel) component;
            label.setFont(font);
            label.setHorizontalAlignment(JLabel.CENTER);
            label.setHorizontalTextPosition(SwingConstants.CENTER);
            label.setFocusable(false);
        }
    }

    public void addCardPanelListener(final CardPanelListener listener) {
        // A listener already present is not added twice.
        if (!cardPanelListeners.contains(listener)) {
            cardPanelListeners.add(listener);
        }
    }

    public void removeCardPanelListener(final CardPanelListener listener) {
        cardPanelListeners.remove(listener);
    }
}

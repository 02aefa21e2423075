/*
 * Contract for moving between CardPanel cards: registering cards by class, switching with an
 * optional data object, stacking the current card for navigateBack, resetting, listener
 * notification and a parent card link. CardPanel delegates its switchTo,
 * stackCurrentCardAndSwitchTo, navigateBack and getCardPanel calls here, and its resetAll and
 * canReset loop over child managers. DummyFlipManager is a null object: lookups return null, every
 * switch returns false and nothing changes.
 */
package com.ur.swing;

public interface FlipManager {

    /**
     * Dummy implementation of a flip manager.
     */
    static class DummyFlipManager implements FlipManager
    {

        public CardPanel getCurrentCard() {
            return null;
        }

        public void resetAll() {
        }

        /**
         * Reports resettable, so a CardPanel holding this as a child never blocks canReset.
         */
        public boolean canReset() {
            return true;
        }

        public void enterActiveChild(final Object o) {
        }

        public Object exitActiveChild() {
            return null;
        }

        public void setCardParent(final CardPanel cardPanel) {
        }

        public CardPanel getCardParent() {
            return null;
        }

        public void addCardChangedListener(final CardChangedListener listener)
        {
        }

        public void addCardPanel(CardPanel cp)
        {
        }

        public void addCardPanel(final Class<? extends CardPanel> panelClass, final CardPanel panelInstance)
        {
        }

        /**
         * Null for any class, so callers going through CardPanel.getCardPanel receive null.
         */
        public <T extends CardPanel> T getCardPanel(final Class<T> c)
        {
            return null;
        }

        public boolean switchTo(final Class<? extends CardPanel> c)
        {
            // False means no switch happened; CardPanel.switchTo passes it back to its caller
            // unchanged.
            return false;
        }

        public boolean switchTo(final Class<? extends CardPanel> c, final Object o)
        {
            return false;
        }

        public boolean stackCurrentCardAndSwitchTo(final Class<? extends CardPanel> c, final Object o)
        {
            return false;
        }

        public boolean stackCurrentCardAndSwitchTo(final Class<? extends CardPanel> c)
        {
            return false;
        }

        public void navigateBack()
        {

        }

        public SwitchSupport getSwitchSupport()
        {
            // Callers using this implementation must handle a null result.
            return null;
        }
    }

    CardPanel getCurrentCard();

    void resetAll();

    boolean canReset();

    void enterActiveChild(final Object o);

    Object exitActiveChild();

    void setCardParent(final CardPanel cardPanel);

    CardPanel getCardParent();

    /**
     * Takes just the instance; the two-argument form names the class key explicitly.
     */
    void addCardPanel(final CardPanel cp);

    void addCardPanel(final Class<? extends CardPanel> panelClass, final CardPanel panelInstance);

    <T extends CardPanel> T getCardPanel(final Class<T> c);

    boolean switchTo(final Class<? extends CardPanel> c);

    boolean switchTo(final Class<? extends CardPanel> c, final Object o);

    void addCardChangedListener(final CardChangedListener listener);

    /**
     * The stacked card is the one navigateBack returns to.
     */
    boolean stackCurrentCardAndSwitchTo(final Class<? extends CardPanel> c, final Object o);

    boolean stackCurrentCardAndSwitchTo(final Class<? extends CardPanel> c);

    void navigateBack();

    SwitchSupport getSwitchSupport();
}

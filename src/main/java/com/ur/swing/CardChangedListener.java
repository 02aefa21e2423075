package com.ur.swing;

/**
 * A listener used with a {@link FlipManager} that fires an event every time a new card is selected
 *
 */
public interface CardChangedListener
{
    /**
     * Invoked by the FlipManager when a new card is currently being selected.
     * @param panelClass the class associated with the panel that is made visible.
     */
    void cardSelected(final Class<? extends CardPanel> panelClass);
}

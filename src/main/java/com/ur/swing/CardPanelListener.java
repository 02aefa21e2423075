/*
 * Callbacks that CardPanel fires to each registered listener on enter and exit.
 */
package com.ur.swing;

public interface CardPanelListener {
    void onEnter();
    void onExit();
}

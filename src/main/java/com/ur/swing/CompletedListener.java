package com.ur.swing;

public interface CompletedListener
{
    /**
     * A listener that does nothing.
     */
    CompletedListener NULL = new CompletedListener()
    {
        public void requestCancel()
        {
        }
    };

    void requestCancel();
}

package com.ur.swing;

/**
 * Handed back for a shown message; removing it closes the message.
 */
public interface BindingRegistration
{
    /**
     * A registration that does nothing.
     */
    BindingRegistration NULL_REGISTRATION = new BindingRegistration()
    {
        public void removeRegistration()
        {
        }
    };

    void removeRegistration();
}

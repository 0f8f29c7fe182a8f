/*
 * Listener contract with one method, notifyChange, which takes no arguments and returns nothing.
 */
package de.renmevio.nyssr.message;

public interface ISlotListener {
    void notifyChange();
}

/*
 * Receives each complete chunk payload with the owner given to CStreamInput.
 */
package de.renmevio.nyssr.util.tcp;

public interface IInputListener {
    void notifyInput(Object aOwner, byte[] aBytes);
}

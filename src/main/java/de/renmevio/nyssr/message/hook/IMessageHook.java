package de.renmevio.nyssr.message.hook;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.message.CMessage;

import java.util.Iterator;

/**
 * The message a hook returns may differ from the one passed in, so callers continue with the
 * returned one.
 */
public interface IMessageHook {

    /**
     * Return an iterator over the filter addresses.
     *
     * @return An iterator over the filter addresses.
     */
    Iterator<CTargetAddress> getFilter();

    /**
     * Hook a message.
     *
     * @param aMessage The message to hook into.
     * @param aCause Why the hook is invoked.
     * @return The resulting message.
     */
    CMessage hook(CMessage aMessage, EMessageHookCause aCause);
}

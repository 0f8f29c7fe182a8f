package de.renmevio.nyssr.message.hook;

import de.renmevio.nyssr.message.CMessage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * invokeMessageHook is nullable; when it returns null the caller keeps aMessage instead of
 * replacing it.
 */
public interface IMessageHookRegistry {
	
	/**
	 * Deregister a message hook.
	 */
	void deregisterMessageHook(@NotNull final IMessageHook aMessageHook);
	
    /**
     * Invoke the registered message hooks for a message.
     *
     * @param aMessage The message.
     * @param aCause How the message hooks are invoked.
     * @return A message to replace aMessage, or null.
     */
    @Nullable
    CMessage invokeMessageHook(@NotNull final CMessage aMessage, final EMessageHookCause aCause);
    
	/**
	 * Register a message hook.
	 */
	void registerMessageHook(@NotNull final IMessageHook aMessageHook);
    
}

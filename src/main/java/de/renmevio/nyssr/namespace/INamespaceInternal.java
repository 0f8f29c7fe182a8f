/*
 * Internal namespace operations: dispatching a message, which may yield another message or null
 * and may throw CException; deactivation; and a callback once the namespace is registered.
 */
package de.renmevio.nyssr.namespace;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.message.CMessage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Internal namespace interface.
 * 
 */
public interface INamespaceInternal {
	
	
	
	public @Nullable CMessage dispatch(final @NotNull CMessage aMessage) throws CException;
	
	

	public void deactivate();

	
	
	public void notifyRegistered();
}

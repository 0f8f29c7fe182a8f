package de.renmevio.nyssr.namespace;

import de.renmevio.nyssr.address.CNamespaceAddress;
import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.queue.IMessageQueueRegistry;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.thread.EThreadPriority;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extends Comparable, so every implementation must supply compareTo. Any sorted collection or
 * ordering of namespaces depends on it, so it should agree with equality on the NID.
 */
public interface INamespace extends Comparable<INamespace> {
	
	
	// get IId
	public @NotNull IId getNID();

	// get CNodeAddress
	public @NotNull CNodeAddress getNodeAddress();
	
	// get CNamespaceAddress
	public @NotNull CNamespaceAddress getAddress();

	
	
	// get description
	public @NotNull String getDescription();
	
	

	// services
	public @NotNull INanoServiceRegistry getNanoServiceRegistry();
	/**
	 * Declared non-null, so callers can use the registry without a null check.
	 */
	public @NotNull ITargetRegistry getTargetRegistry();
	// message queues
	public @NotNull IMessageQueueRegistry getMessageQueueRegistry();
	
	
	
	// check whether a namespace is local
	public boolean isLocal(final @NotNull CNamespaceAddress aAddress);
	// check whether a namespace is local
	public boolean isLocal(final @Nullable IId aNID);
	
	
	
	// creates a thread and returns the thread identification NID
	public @NotNull IId createThread(final @NotNull String aDescription, final @NotNull EThreadPriority aPriority) throws CException;
	
	
	
	// signal that a receiver has been completed
	public void completeReceiver(final @NotNull CEnvelope aEnvelope);
	
	
	
	// general statistics
	public long getMessageCountHandled();	
}

package de.renmevio.nyssr.message.hook;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.message.IMessageSender;

/**
 * Observers here are target addresses with receiver filters, not hook objects. Call initialize
 * before anything is hooked, because the sender it supplies is used for hook notifications.
 */
public interface IPrivateMessageHookRegistry {

	/**
	 * Add an observer.
	 * 
	 * @param aObserver The observer to add.
	 * @param aFilter The receiver filter for the observer.
	 */
	void addObserver(final CTargetAddress aObserver, CTargetAddress[] aFilter);
	
	/**
	 * Init the registry.
	 * 
	 * @param aMessageSender The message sender used to send notifications about messages hooked.
	 */
	void initialize(final IMessageSender aMessageSender);

	/**
	 * Remove all hooks for a namespace.
	 * 
	 * @param aNamespace The namespace for which all hooks should be removed.
	 */
	void notifyNamespaceDeregistered(final IId aNamespace);

	/**
	 * Called when a node is removed.
	 * 
	 * @param aNodeAddress The address of the removed node.
	 */
	void notifyRemoteNodeRemoved(final CNodeAddress aNodeAddress);

	/**
	 * Remove all hooks for a target.
	 * 
	 * @param aTarget The target for which all hooks should be removed.
	 */
	void notifyTargetDeregistered(final CTargetAddress aTarget);

	/**
	 * Remove an observer.
	 * 
	 * @param aObserver The observer to remove.
	 */
	void removeObserver(final CTargetAddress aObserver);
}

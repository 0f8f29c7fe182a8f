/*
 * Declares how a queue registry is obtained for a namespace id together with a post man, and how
 * it is handed back through freeRegistry.
 */
package de.renmevio.nyssr.message.queue;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.message.IPostMan;

/**
 *
 * MODUL: IMessageQueueRegistryFactory
 * ----------------------------------------------------------------------------
 * Create and delete the queue registries here.
 *
 */
public interface IMessageQueueRegistryFactory
{
  IMessageQueueRegistry createRegistry(IId aNsid, IPostMan aPosterAgent) throws CException;
  void freeRegistry(IMessageQueueRegistry aRegistry);
}

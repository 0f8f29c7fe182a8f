/*
 * Declares a registry of message queues for one namespace. Queues are created and started by id,
 * looked up, deleted, listed and described into a record. Observers are registered and
 * deregistered by target address, and registering one returns an array of queue ids.
 */
package de.renmevio.nyssr.message.queue;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.record.CRecord;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * MODUL: IMessageQueueRegistry
 * ----------------------------------------------------------------------------
 * A registry holds the references to the message queues of a namespace.
 *
 */
public interface IMessageQueueRegistry
{
  @NotNull IMessageQueue createAndStartAsyncQueue(@NotNull IId aId, @NotNull String aDescription, int aThreadPriority) throws CException;
  void deactivate();
  void deleteQueue(@NotNull IId aId) throws CException;
  void deregisterQueueObserver(@NotNull CTargetAddress aTargetAddress);

  @Nullable IMessageQueue getFirstQueue();
  @Nullable IMessageQueue getQueue(@NotNull IId aId);
  /**
   * Unlike getQueue, which may return null, this variant is declared to throw CException instead.
   */
  @NotNull IMessageQueue getQueueEx(@NotNull IId aId) throws CException;
  IId @NotNull [] getQueueIdArray();
  @NotNull IId getNamespaceId();
  void getQueueInfo(@NotNull IId aQid, @NotNull CRecord aInfo) throws CException;

  IId @NotNull [] registerQueueObserver(@NotNull CTargetAddress aTargetAddress);

  int size();
}

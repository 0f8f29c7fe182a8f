/*
 * Declares a registry of targets that can be iterated by target id. Registering an ITarget returns
 * its CTargetAddress, and overloads let the caller also fix the queue id or both the target id and
 * queue id. Lookups map a target id to its target, queue or queue id, and a queue id back to its
 * target ids. Deregistration accepts an id, the target object or its address. The registry also
 * exposes its monitor, its namespace and info records.
 */
package de.renmevio.nyssr.target.registry;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.queue.IMessageQueue;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.target.monitor.ITargetMonitor;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ITargetRegistry
    extends Iterable<IId>
{
    void addPendingMessage(final CMessage aMessage);

    void deactivate();

    void deregisterTarget(@NotNull
                          final IId aTargetId);

    void deregisterTarget(@NotNull
                          final ITarget aTarget);

    void deregisterTarget(@NotNull
                          final CTargetAddress aTargetAddress);

    void dump(@NotNull
              final ILogger aLogger);

    @NotNull
    ITargetMonitor getMonitor();

    IMessageQueue getQueue(@NotNull
                           final IId aTargetId);

    IId getQueueId(@NotNull
                   final IId aTargetId);

    IId @NotNull []
    getTIDs(@NotNull
            final IId aQueueId);

    IId[] getTIDs();

    @Nullable
    ITarget getTarget(@NotNull
                      final IId aTargetId);

    /**
     * Returns one array of CRecord for the given ids, with aIsDetailed choosing the level of
     * detail; building the records may throw CException.
     */
    CRecord @NotNull []
    getTargetInfo(final boolean aIsDetailed,
                  @NotNull
                  final Collection<IId> aTargetIDs)
        throws CException;

    boolean isTargetRegistered(@NotNull
                               final IId aId);

    void notifyQueueDeregistered(@NotNull
                                 final IId aQueueId);

    void notifyRegistered();

    /**
     * The three overloads differ only in which ids the caller supplies; each may throw CException
     * and returns a non-null address.
     */
    @NotNull
    CTargetAddress registerTarget(@NotNull
                                  final ITarget aTarget)
        throws CException;

    @NotNull
    CTargetAddress registerTarget(@NotNull
                                  final ITarget aTarget,
                                  @NotNull
                                  final IId aQueueId)
        throws CException;

    @NotNull
    CTargetAddress registerTarget(@NotNull
                                  final ITarget aTarget,
                                  @NotNull
                                  final IId aId,
                                  @NotNull
                                  final IId aQueueId)
        throws CException;

    int size();

    @NotNull
    INamespace getNamespace();
}

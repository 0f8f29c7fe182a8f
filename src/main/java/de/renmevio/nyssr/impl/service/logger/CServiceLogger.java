/*
 * A message target that prints the global service registry status when it gets a start-target
 * record, and again each time its own timer fires. Every print also creates and starts a timer
 * with a 60 000 ms timeout aimed at this target's address. So one start record leads to a status
 * print about once a minute. activate registers the target in the namespace supplied by the
 * dependencies, and deactivate removes it again.
 */
package de.renmevio.nyssr.impl.service.logger;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

class CServiceLogger
    extends CTarget
    implements IService
    {
    private final IDependencies mDependencies;
    /**
     * This ID is both the timer's ID and the key of the timer message handler, which is how
     * expirations reach asyncTimer.
     */
    private static final IId TIMER_ID = CIdFactory.fromObject( "SystemLoggerTimer" );
    private static final long TIMEOUT = 60_000;

    CServiceLogger(
            final IDependencies aDependencies
            )
        {
        mDependencies = aDependencies;

        // Handlers are registered in the constructor, before activate puts the target into the
        // namespace registry.
        addMessageHandler( CRecordStartTarget.ID, this::asyncStartTarget );
        addMessageHandler( TIMER_ID, this::asyncTimer );
        }

    private boolean asyncStartTarget(
            @NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord
            )
        {
        printStatus();

        // Both handlers mark the envelope successful after printing, whatever the record holds.
        aEnvelope.setResultSuccess();
        return true;
        }

    private boolean asyncTimer(
            @NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord
            )
            {
        printStatus();

        aEnvelope.setResultSuccess();
        return true;
        }

    private void printStatus()
        {
        CServiceRegistry.getInstance().printStatus();
        // The address passed in is this target's own, so the timer's message comes back here and
        // printStatus arms the next timer.
        mDependencies.getTimerManager().createAndStartTimer( TIMER_ID, getAddress(), TIMEOUT, false, null );
        }

    @Override
    public void activate( @NotNull final IServiceRegistry aServiceRegistry)
        throws Exception
        {
        final INamespace namespace = mDependencies.getNamespace();
        namespace.getTargetRegistry().registerTarget( this );
        }

    @Override
    public void deactivate( @NotNull final IServiceRegistry aServiceRegistry)
        throws Exception
        {
        deregisterTarget();
        }
    }

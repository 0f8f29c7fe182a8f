/*
 * Answers ping and start-target messages in the SYSTEM namespace. The constructor binds each
 * record ID to a handler, activate registers the target under the well-known PING id in that
 * namespace's target registry, and deactivate removes it. Both handlers ignore answers and mark
 * requests as successful. The ping handler also copies the loop value into the mirror field of the
 * same record, so the reply carries it back.
 */
package de.renmevio.nyssr.impl.ping.target;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.records.CRecordPing;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

/**
 * Target in the SYSTEM namespace that answers ping and start target messages.
 */
final class CPingTarget extends CTarget implements IService
{
  private final IDependencies mDependencies;
  
  public CPingTarget( @NotNull IDependencies aDependencies )
  {
    this.mDependencies= aDependencies;
    
    addMessageHandler( CRecordStartTarget.ID, this::asyncStartTarget );
    addMessageHandler( CRecordPing.ID, this::asyncPing );
  }
  
  @Override
  public void activate( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
  {
    
    // The starter sets the registry before it calls activate and declares the SYSTEM namespace as
    // a dependency, so the lookup is expected to find it.
    INamespace n= mDependencies.getNamespaceRegistry().getNamespace( CWellKnownNID.SYSTEM );
    assert n!= null;
    
    n.getTargetRegistry().registerTarget( this, CWellKnownTID.PING );
  }

  @Override
  public void deactivate( @NotNull IServiceRegistry aServiceRegistry )
  {
    deregisterTarget();
  }
  
  private boolean asyncStartTarget( @NotNull CEnvelope aEnvelope,
                                    @NotNull CRecord aRecord
                                  ) throws CException
  {
    // Returning false leaves answers unhandled here; only requests get a success result.
    if ( aEnvelope.isAnswer() ) return false;
    
    aEnvelope.setResultSuccess();
    return true;
  }
  
  private boolean asyncPing( @NotNull CEnvelope aEnvelope,
                             @NotNull CRecord aRecord
                           ) throws CException
  {
    if ( aEnvelope.isAnswer() ) return false;
    
    // A record without a loop value is mirrored as 0.
    long loop= CRecordPing.getLoop( aRecord, 0L );
    CRecordPing.setLoopMirror( aRecord, loop );
    
    aEnvelope.setResultSuccess();
    return true;
  }
}

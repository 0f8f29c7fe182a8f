/*
 * Forwards local application instance start and stop notifications to the next network index.
 * Activation stores the record helper and network index, wires three message handlers and
 * registers the target in a newly created Transport namespace. The start-target message then
 * observes the two notification record types. Their handlers build add or remove records and send
 * them. Deactivation removes those observers and the target.
 */
package de.renmevio.nyssr.impl.app.network.target;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.app.CApplicationInstance;
import de.renmevio.nyssr.app.IApplicationInstance;
import de.renmevio.nyssr.app.IApplicationInstanceRegistry;
import de.renmevio.nyssr.app.records.CRecordNotifyAppInstanceStarted;
import de.renmevio.nyssr.app.records.CRecordNotifyAppInstanceStopped;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.network.index.INetworkIndex;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexAddAppInstance;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexRemoveAppInstance;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

class CTargetAppNetwork extends CTarget implements IService
{

   private IRecordHelper mRecordHelper;
   /**
    * Set in activate and used by both notification handlers to find the next network index.
    */
   private INetworkIndex mNetworkIndex;

   static void addDependencies(IServiceDependencyList aDependencyList)
   {
      aDependencyList.add(INetworkIndex.class);
      aDependencyList.add(IApplicationInstanceRegistry.class);
      aDependencyList.add(IRecordHelper.class);
      aDependencyList.add(INamespaceFactory.class);
   }

   @Override
   public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception
   {
      mRecordHelper = aServiceRegistry.getService(IRecordHelper.class);
      mNetworkIndex = aServiceRegistry.getService(INetworkIndex.class);

      addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
      addMessageHandler(CRecordNotifyAppInstanceStarted.ID, this::asyncNotifyAppInstanceStarted);
      addMessageHandler(CRecordNotifyAppInstanceStopped.ID, this::asyncNotifyAppInstanceStopped);

      INamespaceFactory nsf = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
      INamespace ns = nsf.createAndRegisterNamespace(CWellKnownNID.TRANSPORT, "Transport");
      // Registration comes last, after all handlers are in place, so messages routed here already
      // find a handler.
      ns.getTargetRegistry().registerTarget(this);
   }

   private boolean asyncNotifyAppInstanceStarted(CEnvelope aEnvelope, CRecord aRecord) throws CException
   {
      // With no next network index known, the notification is dropped but still answered as
      // successful.
      CTargetAddress address = mNetworkIndex.getAddressOfNextNetworkIndex();
      if(address != null)
      {
         CEnvelope env = CEnvelope.forSingleTarget(address);
         // The whole instance record is forwarded unchanged inside the add record, and it defaults
         // to null when absent.
         CRecord ai = CRecordNotifyAppInstanceStarted.getInstance(aRecord, null);
         CRecord record = CRecordNetworkIndexAddAppInstance.create();
         CRecordNetworkIndexAddAppInstance.setAppInstance(record, ai);
         send(env, record);
      }
      aEnvelope.setResultSuccess();
      return true;
   }

   private boolean asyncNotifyAppInstanceStopped(CEnvelope aEnvelope, CRecord aRecord) throws CException
   {
      CTargetAddress address = mNetworkIndex.getAddressOfNextNetworkIndex();
      if(address != null)
      {
         CEnvelope env = CEnvelope.forSingleTarget(address);
         CRecord air = CRecordNotifyAppInstanceStopped.getInstance(aRecord, null);
         // Removal needs only the instance id, so the record is parsed just to read it. If parsing
         // yields null, nothing is sent.
         IApplicationInstance ai = CApplicationInstance.create(air);
         if(ai != null)
         {
            CRecord record = CRecordNetworkIndexRemoveAppInstance.create();
            CRecordNetworkIndexRemoveAppInstance.setAppInstanceId(record, ai.getInstanceId());
            send(env, record);
         }
      }
      aEnvelope.setResultSuccess();
      return true;
   }

   private boolean asyncStartTarget(CEnvelope aEnvelope, CRecord aRecord) throws CException
   {
      // Observation begins only once the target receives its start message, with the true flag
      // passed for both record types.
      mRecordHelper.addObserver(CRecordNotifyAppInstanceStarted.class, this, true);
      mRecordHelper.addObserver(CRecordNotifyAppInstanceStopped.class, this, true);
      aEnvelope.setResultSuccess();
      return true;
   }

   @Override
   public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws CException
   {
      // Undoes both observers added by the start handler before the target leaves its registry.
      mRecordHelper.removeObserver(CRecordNotifyAppInstanceStarted.class, this);
      mRecordHelper.removeObserver(CRecordNotifyAppInstanceStopped.class, this);
      deregisterTarget();
   }
}

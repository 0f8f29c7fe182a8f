/*
 * Keeps a live table of application instances from network index notifications and answers queries
 * on it. Activation wires the message handlers, registers the target in the registry selected by
 * FILTER and publishes it as IAppMonitor. The start-target message then subscribes to application
 * notifications. Their ADDED and REMOVED events update the shared map that the query methods scan.
 */
package de.renmevio.nyssr.impl.app.monitor;

import de.renmevio.nyssr.app.CApplicationInstance;
import de.renmevio.nyssr.app.network.IAppMonitor;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.network.index.INetworkIndex;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexAppNotification;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

class CTargetAppMonitor extends CTarget implements IService, IAppMonitor
{
   /**
    * Used both when declaring the dependency and when fetching the target registry, so the two
    * lookups match.
    */
   private final static String FILTER = "nid=TRANSPORT";

   /**
    * Keyed by instance id. A concurrent map lets queries iterate while notification handlers
    * update it, without ConcurrentModificationException.
    */
   private final Map<UUID, CApplicationInstance> mAppInstances = new ConcurrentHashMap<>();

   private INetworkIndex mNetworkIndex;

   public static void addDependencies(IServiceDependencyList aDependencyList)
   {
      aDependencyList.add(INetworkIndex.class);
      aDependencyList.add(ITargetRegistry.class, FILTER);
   }

   @Override
   public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception
   {
      mNetworkIndex = aServiceRegistry.getService(INetworkIndex.class);
      addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
      addMessageHandler(CRecordNetworkIndexAppNotification.ID, this::asyncNetworkIndexAppNotification);

      final ITargetRegistry tr = aServiceRegistry.getServiceOrThrow(ITargetRegistry.class, FILTER);
      tr.registerTarget(this);
      aServiceRegistry.registerService(IAppMonitor.class, this);
   }

   @Override
   public void deactivate(@NotNull IServiceRegistry aServiceRegistry)
   {
      aServiceRegistry.deregisterService(this);
      mNetworkIndex.removeAllListener(getAddress());
      deregisterTarget();
   }

   private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
   {
      // Subscribes this target's address for application notifications, leaving both remaining
      // arguments null.
      mNetworkIndex.addApplicationListener(getAddress(), null, null);
      aEnvelope.setResultSuccess();
      return true;
   }

   private boolean asyncNetworkIndexAppNotification(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
   {
      // A missing or unparsable instance record is rejected by CUtilCheck before the table is
      // touched.
      CRecord record = CRecordNetworkIndexAppNotification.getAppInstance(aRecord, null);
      CUtilCheck.checkNotNull(record, "Missing instance");
      CApplicationInstance instance = CApplicationInstance.create(record);
      CUtilCheck.checkNotNull(instance, "Invalid Instance Data");
      // A repeated ADDED for the same instance id replaces the entry. Any other type, including a
      // missing one read as empty, changes nothing but still reports success.
      String type = CRecordNetworkIndexAppNotification.getType(aRecord, "");
      if("ADDED".equals(type))
      {
         mAppInstances.put(instance.getInstanceId(), instance);
      }
      else if("REMOVED".equals(type))
      {
         mAppInstances.remove(instance.getInstanceId());
      }
      aEnvelope.setResultSuccess();
      return true;
   }


   @Override
   public CApplicationInstance getApplicationById(UUID aAppId)
   {
      // Needs a linear scan because the map is keyed by instance id, not application id. With
      // several instances of one application, whichever the map yields first is returned, and null
      // if none matches.
      for(CApplicationInstance inst : mAppInstances.values())
      {
         if(inst.getApplicationId().equals(aAppId))
         {
            return inst;
         }
      }
      return null;
   }

   @Override
   public Collection<CApplicationInstance> getApplicationInstances()
   {
      // Returns a copy, so later notifications do not change a list already handed out.
      return new ArrayList<>(mAppInstances.values());
   }

   @Override
   public Collection<CApplicationInstance> getApplicationsById(UUID aAppId)
   {
      // Always a new list, empty when no instance matches; a null id matches nothing.
      List<CApplicationInstance> result = new ArrayList<>();
      for(CApplicationInstance inst : mAppInstances.values())
      {
         if(inst.getApplicationId().equals(aAppId))
         {
            result.add(inst);
         }
      }
      return result;
   }
}

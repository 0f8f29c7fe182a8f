/*
 * Shows a dialog listing the locally reachable nodes and keeps every open copy of it up to date.
 * On activation the factory registers its message handlers and a first namespace. When started, it
 * observes remote-node add, remove and update notifications, asks the local system nano service
 * for the reachable nodes, and registers itself as a micro service. Each answer replaces the
 * cached node records and is pushed to every open dialog child. Each open-dialog request creates a
 * CDialogNodeListTarget seeded with the cached records, and notifications about nodes on the local
 * segment trigger a fresh request whose answer refreshes the cache and all children.
 */
package de.renmevio.nyssr.impl.network.node.list;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.network.node.list.records.CRecordUpdateDialogNodeList;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.nanoservice.CDescriptionOfRecord;
import de.renmevio.nyssr.network.router.records.CRecordNetworkGetListOfLocalReachableNodeInfos;
import de.renmevio.nyssr.network.router.records.CRecordNetworkNotifyNodeRecordUpdated;
import de.renmevio.nyssr.node.list.CConstantsNodeList;
import de.renmevio.nyssr.node.list.records.CRecordOpenDialogNodeList;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeAdded;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeRemoved;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.dialog.CBasicDialog;
import de.renmevio.nyssr.remoteskin.server.dialog.CBasicDialogFactory;
import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

/**
 * The factory handles {@link CRecordOpenDialogNodeList}.
 */
class CDialogNodeListFactory
   extends CBasicDialogFactory
   implements IService
{
   private static final ILogger LOG = CLoggerFactory.getLogger("dialog.nodelist");
   /**
    * Namespaces created by this factory, in creation order. The first is the one from activate, in
    * which the factory itself is registered, and createNamespace scans them front to back.
    */
   private final List<INamespace> mNamespaces = new ArrayList<>();
   private final IDependencies mDependencies;
   /**
    * Last answer to the reachable-nodes request. It is an empty array until the first answer
    * arrives, which asyncOpenDialogNodeList uses as its cue to ask again. Each answer replaces the
    * whole array rather than merging into it.
    */
   private CRecord[] mLocalNodes = new CRecord[0];
   /**
    * Set by readPreferences during activate, so it is available when the start-target handler
    * registers the micro service.
    */
   private IId mMicroServiceId;

   CDialogNodeListFactory(@NotNull IDependencies aDependencies)
   {
      mDependencies = aDependencies;
   }

   @Override
   protected @NotNull String getDialogName()
   {
      return "NodeList";
   }

   @Override
   protected @NotNull ILogger getLogger()
   {
      return LOG;
   }

   /**
    * Preferences are read before anything else, so mMicroServiceId is set by the time
    * asyncStartTarget calls registerMicroService.
    */
   @Override
   public void activate(@NotNull IServiceRegistry aServiceRegistry)
      throws CException
   {
      LOG.debug("Module DialogNodeList has been started.");
      IKernelConfiguration kernelConfiguration = aServiceRegistry.getServiceOrThrow(
         IKernelConfiguration.class);
      readPreferences(kernelConfiguration);

      addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
      addMessageHandler(CRecordOpenDialogNodeList.ID, this::asyncOpenDialogNodeList);
      addMessageHandler(CRecordNetworkGetListOfLocalReachableNodeInfos.ID, this::asyncGetListOfLocalReachableNodeInfos);
      addMessageHandler(CRecordUpdateDialogNodeList.ID, this::asyncAnswerRecordUpdate);
      addMessageHandler(CRecordNotifyRemoteNodeAdded.ID, this::asyncNotifyRemoteNodeAdded);
      addMessageHandler(CRecordNotifyRemoteNodeRemoved.ID, this::asyncNotifyRemoteNodeRemoved);
      addMessageHandler(CRecordNetworkNotifyNodeRecordUpdated.ID, this::asyncNetworkNotifyNodeRecordUpdated);

      // The factory gets its own namespace with a random id. Because it is also the first entry in
      // mNamespaces, dialog targets are placed in it while it holds fewer than 1000 targets.
      IId nid = CIdFactory.random("DialogNodeList");
      INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, "DialogNodeList");
      mNamespaces.add(ns);
      ns.getTargetRegistry().registerTarget(this);

   }

   /**
    * Deregisters the micro service that registerMicroService set up under this target's address,
    * then delegates removal to the base class.
    */
   @Override
   public void notifyTargetWillBeRemoved()
      throws Exception
   {
      mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
      super.notifyTargetWillBeRemoved();
   }

   @Override
   public void deactivate(@NotNull IServiceRegistry aServiceRegistry)
      throws CException
   {
      deregisterTarget();
      LOG.debug("Module DialogNodeList has been removed.");
   }

   /**
    * Starts the target. Registers this Target for some Items. Registers its NSID Bundles as Micro Service.
    */
   private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
   {
      // After starting the Target we can register it as a Micro Service (short NSID Bundle values).
      IRecordHelper recordHelper = mDependencies.getRecordHelper();
      // Subscribes to the three node notifications handled by asyncNotifyRemoteNodeAdded,
      // asyncNotifyRemoteNodeRemoved and asyncNetworkNotifyNodeRecordUpdated.
      recordHelper.addObserver(CRecordNotifyRemoteNodeAdded.class, this, false);
      recordHelper.addObserver(CRecordNotifyRemoteNodeRemoved.class, this, false);
      recordHelper.addObserver(CRecordNetworkNotifyNodeRecordUpdated.class, this, false);

      // The answer to this first request arrives in asyncGetListOfLocalReachableNodeInfos, which
      // fills mLocalNodes.
      sendGetLocalReachableNodes();
      registerMicroService();

      aEnvelope.setResultSuccess();
      return true;
   }

   /**
    * Handles only answers to sendGetLocalReachableNodes; for a request of this type it returns
    * false and leaves it unhandled here.
    */
   private boolean asyncGetListOfLocalReachableNodeInfos(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
   {
      if (aEnvelope.isAnswer())
      {
         mLocalNodes = CRecordNetworkGetListOfLocalReachableNodeInfos.getNodes(aRecord, null);
         // Every open dialog is sent the full new array, not a difference from the old one.
         sendUpdates(mLocalNodes);
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Handle Dialog Open Request.
    */
   private boolean asyncOpenDialogNodeList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
   {
      // Answers of this type are not processed here, only open requests.
      if (aEnvelope.isAnswer())
      {
         return false;
      }

      // Check for Fehler and Dto
      CDialogDto dto = checkStartDialog(aEnvelope, aRecord);

      String name = CRecordOpenDialogNodeList.getName(aRecord, null);
      // Throws when the request carries no name, before any namespace or target is created.
      CUtilCheck.checkNotNull(name, "Missing Widget Set File Name");

      INamespace namespace = createNamespace();

      // Create Target
      CDialogNodeListTarget tgt = new CDialogNodeListTarget(
         mDependencies,
         dto,
         name,
         mLocalNodes);
      namespace.getTargetRegistry().registerTarget(tgt);

      // With no cached nodes the new dialog starts empty, so a request is sent. Its answer reaches
      // this dialog through sendUpdates once addDialog has made the dialog a child.
      if (mLocalNodes.length == 0)
      {
         sendGetLocalReachableNodes();
      }

      addDialog(tgt);

      // Writes the new dialog's address into the request record, so the answer to this request
      // carries it.
      CRecordOpenDialogNodeList.setAddressOfDialog(aRecord, tgt.getAddress());

      aEnvelope.setResultSuccess();
      return true;
   }

   /**
    * Despite its name, this usually returns an existing namespace: the first one holding fewer
    * than 1000 targets. A new one is created and appended only when all are full. For example, if
    * the first holds 1000 targets and the second 999, the second is returned.
    */
   private INamespace createNamespace()
      throws CException
   {
      // Create namespace
      INamespace namespace = null;
      for (INamespace ns : mNamespaces)
      {
         if (ns.getTargetRegistry().size() < 1000)
         {
            namespace = ns;
            break;
         }
      }

      if (namespace == null)
      {
         IId nid = CIdFactory.random("DialogNodeList");
         namespace = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, "DialogNodeList");
         mNamespaces.add(namespace);
      }
      return namespace;
   }

   /**
    * Receives the answers to the update notifications that sendUpdates sends to children, and only
    * acknowledges them as handled; requests of this type return false.
    */
   private boolean asyncAnswerRecordUpdate(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
   {
      if (aEnvelope.isAnswer())
      {
         if (!aEnvelope.getResult().isSuccess())
         {
            CRecordUpdateDialogNodeList.getId(aRecord, null);
         }
         return true;
      }
      else
      {
         return false;
      }
   }

   private boolean asyncNotifyRemoteNodeAdded(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
   {
      if (aEnvelope.isAnswer())
      {
         return false;
      }
      else
      {
         CNodeAddress node = CRecordNotifyRemoteNodeAdded.getRemoteNode(aRecord, null);
         // Only nodes on the local segment change the reachable list, so only they trigger a
         // refetch; others are just acknowledged.
         if (node.getSegmentId().isLocal())
         {
            sendGetLocalReachableNodes();
         }
         aEnvelope.setResultSuccess();
         return true;
      }
   }

   private boolean asyncNotifyRemoteNodeRemoved(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
   {
      if (aEnvelope.isAnswer())
      {
         return false;
      }
      else
      {
         CNodeAddress node = CRecordNotifyRemoteNodeRemoved.getRemoteNode(aRecord, null);
         // Same rule as for added nodes: only a local-segment node triggers a refetch.
         if (node.getSegmentId().isLocal())
         {
            sendGetLocalReachableNodes();
         }
         aEnvelope.setResultSuccess();
         return true;
      }
   }

   private boolean asyncNetworkNotifyNodeRecordUpdated(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException
   {
      if (aEnvelope.isAnswer())
      {
         return false;
      }
      else
      {
         CNodeAddress node = CRecordNetworkNotifyNodeRecordUpdated.getRemoteNode(aRecord, null);
         // Same local-segment rule as for added and removed nodes.
         if (node.getSegmentId().isLocal())
         {
            sendGetLocalReachableNodes();
         }
         aEnvelope.setResultSuccess();
         return true;
      }
   }

   private void sendGetLocalReachableNodes()
      throws CException
   {
      // Addressed to the local system nano service; the answer is handled by
      // asyncGetListOfLocalReachableNodeInfos.
      CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
      CRecord record = CRecordNetworkGetListOfLocalReachableNodeInfos.create();
      sendRequest(env, record);
   }

   private void sendUpdates(@NotNull CRecord[] aAddresses)
      throws CException
   {
      for (CBasicDialog child : getChildren())
      {
         // Relies on every child registered through addDialog being a CDialogNodeListTarget; any
         // other child would make this cast throw.
         CDialogNodeListTarget tgt = (CDialogNodeListTarget)child;
         CEnvelope env = CEnvelope.forSingleTarget(tgt.getAddress());
         CRecord record = CRecordUpdateDialogNodeList.create();
         // The dialog instance id identifies which dialog the update is for; the receiving target
         // replaces its whole node list with aAddresses.
         CRecordUpdateDialogNodeList.setId(record, tgt.getDialogDto().getDialogInstanceId());
         CRecordUpdateDialogNodeList.setNodes(record, aAddresses);
         sendNotification(env, record);
      }
   }

   private void registerMicroService()
      throws CException
   {
      List<CDescriptionOfRecord> nanos = new ArrayList<>();
      // The open-dialog record is the only nano service advertised under this micro service.
      nanos.add(new CDescriptionOfRecord(CRecordOpenDialogNodeList.ID, "Show Dialog"));
      mDependencies.getHelperForLocalMicroServices().registerMicroService(
         CConstantsNodeList.MICRO_SERVICE_ID,
         "Node List Dialog",
         nanos,
         mMicroServiceId,
         getAddress());
   }

   private void readPreferences(@NotNull IKernelConfiguration aKernelConfiguration)
   {
      Preferences preferences = aKernelConfiguration.getPreferences("dialogNodeList");
      // When the preference is absent, the local node id's text is used as the micro-service
      // instance id.
      String microServiceIdText = preferences.get("microservice.instance.id", CNodeId.getLocal().toString());
      mMicroServiceId = CIdFactory.fromObject(microServiceIdText);
   }
}

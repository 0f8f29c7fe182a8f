/*
 * Creates one edit-preferences dialog target per show-web-dialog request and registers it in its
 * target registry. activate creates a namespace of its own and registers this factory there. The
 * start record then registers the micro service under the id and name from CConstants, which
 * deactivate undoes before removing the factory. asyncShowWebDialog checks the session token, both
 * addresses, the parent widget id and the nodeId parameter, and any failing check stops creation.
 */
package de.renmevio.nyssr.impl.web.dialog.editpreferences;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.nanoservice.CDescriptionOfRecord;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordShowWebDialog;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Factory for WebDialogEditPreferences.
 * This factory creates targets and registers them.
 */
class C00404EditPreferencesFactory
      extends CTarget
      implements IService {

   /**
    * Supplies the namespace factory and the helper for local micro services.
    */
   private final IDependencies mDependencies;

   public C00404EditPreferencesFactory(@NotNull IDependencies aDependencies) {
      mDependencies = aDependencies;
      addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
      addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
   }

   @Override
   public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
      IId nid = CIdFactory.fromObject("WebDialogEditPreferences_00404");
      INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, "WebDialogEditPreferences_00404");
      ns.getTargetRegistry()
            .registerTarget(this);
   }

   @Override
   public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
      // Micro services are deregistered by this target's address before the target itself is
      // removed.
      mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
      deregisterTarget();
   }

   private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
      if (aEnvelope.isAnswer()) {
         // we don't expect answers
         return false;
      }
      // Registration happens on the start request, binding the micro service to this target's
      // address on the local node.
      registerMicroService();
      aEnvelope.setResultSuccess();
      return true;
   }

   private boolean asyncShowWebDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
      if (aEnvelope.isAnswer()) {
         // we don't expect answers
         return false;
      }
      byte[] sessionToken = aEnvelope.getSessionToken();
      CUtilCheck.checkNotNull(sessionToken, "sessionToken missing");
      CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress(aRecord, null);
      CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");
      CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress(aRecord, null);
      CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");
      String parentWidgetId = CRecordShowWebDialog.getParentWidgetId(aRecord, null);
      CUtilCheck.checkEmptyStringEx(parentWidgetId, "parentWidgetId missing");
      // Params default to an empty set, so a missing params block fails on the nodeId check below
      // rather than on a null.
      CStringProperties params = CRecordShowWebDialog.getParams(aRecord, new CStringProperties());
      String n = params.get("nodeId");
      CUtilCheck.checkNotNull(n, "nodeId missing");
      CNodeId nodeId = new CNodeId(n);
      // Each request gets its own dialog target with its own selection and tree state.
      C00404EditPreferences tgt = new C00404EditPreferences(sessionToken, clientTargetAddress, ownerTargetAddress, parentWidgetId, nodeId);
      getTargetRegistry().registerTarget(tgt);
      // The new target's address is written into the record so the requester can reach the dialog.
      CRecordShowWebDialog.setDialogTargetAddress(aRecord, tgt.getAddress());
      aEnvelope.setResultSuccess();
      return true;
   }

   private void registerMicroService() throws CException {
      List<CDescriptionOfRecord> nanos = new ArrayList<>();
      // Only the show-web-dialog record is advertised for this micro service.
      nanos.add(new CDescriptionOfRecord(CRecordShowWebDialog.ID, "Create and show the add user dialog"));
      mDependencies.getHelperForLocalMicroServices()
            .registerMicroService(CConstants.MICRO_SERVICE_ID,
                                  CConstants.MS_NAME,
                                  nanos,
                                  CNodeId.getLocal().getId(),
                                  getAddress());
   }
}

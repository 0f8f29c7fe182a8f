package de.renmevio.nyssr.impl.web.dialog.editconfigfiles;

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
 * Provider of the web dialog C00403EditConfigFiles.
 * <p>
 * When this service is started, it registers its namespace and itself as target.
 * When a client asks for the dialog, it creates a new instance of the dialog
 * and registers the dialog target.
 */
class C00403EditConfigFilesFactory extends CTarget implements IService
{
  /**
   * Dependencies of the service.
   */
  private final IDependencies mDependencies;

  /**
   * Constructor for the service.
   *
   * @param aDependencies - [in/out] dependencies of the service.
   */
  public C00403EditConfigFilesFactory(@NotNull final IDependencies aDependencies)
  {
    mDependencies = aDependencies;
    // The start request registers the micro service. The show request creates one dialog target
    // per call.
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
  }

  @Override
  public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception
  {
    // The namespace ID and name use the same string as CConstants.MS_NAME.
    final IId nid = CIdFactory.fromObject("WebDialogEditConfigFiles_00403");
    final INamespace ns = mDependencies.getNamespaceFactory()
                                       .createAndRegisterNamespace(nid,
                                                                   "WebDialogEditConfigFiles_00403");
    ns.getTargetRegistry().registerTarget(this);
  }

  @Override
  public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception
  {
    // Deregister this microservice.
    mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
    deregisterTarget();
  }

  /**
   * Registers this service as microservice.
   *
   * @param aEnvelope - [in] the envelope with the request.
   * @param aRecord - [in] the record of the request. Not used.
   * @return whether this function has handled the message.
   * @throws CException never or if registerMicroService() throws an exception.
   */
  private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope,
                                   @NotNull final CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false; // do not handle
    }

    // The micro service is registered only once the target has started, so the address it
    // announces already exists.
    registerMicroService();
    aEnvelope.setResultSuccess();
    return true; // handled
  }

  /**
   * Constructs the dialog. The message is converted to a format for the class constructor.
   * Then the dialog is created. Afterward, the dialog is registered. The address of the dialog
   * is stored in the record and the message is answered.
   *
   * @param aEnvelope - [in] the request.
   * @param aRecord - [in] the record with the arguments for the constructor.
   * @return whether this function has handled the message.
   * @throws CException if an argument is missing or registerTarget() throws an exception.
   */
  private boolean asyncShowWebDialog(@NotNull final CEnvelope aEnvelope,
                                     @NotNull final CRecord aRecord)
      throws CException
  {
    if (aEnvelope.isAnswer()) {
      return false; // do not handle
    }

    // Every argument is checked before the dialog is built. A missing value throws CException, and
    // no dialog is created.
    final byte[] sessionToken = aEnvelope.getSessionToken();
    CUtilCheck.checkNotNull(sessionToken, "sessionToken missing");

    final CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress(aRecord,
                                                                                           null);
    CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");

    final CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress(aRecord,
                                                                                         null);
    CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");

    final String parentWidgetId = CRecordShowWebDialog.getParentWidgetId(aRecord, null);
    // The parent widget ID must also be non-empty, not just non-null.
    CUtilCheck.checkEmptyStringEx(parentWidgetId, "parentWidgetId missing");

    // The empty default makes missing params end in "nodeId missing".
    final CStringProperties params = CRecordShowWebDialog.getParams(aRecord,
                                                                    new CStringProperties());
    final String nodeIdText = params.get("nodeId");
    CUtilCheck.checkNotNull(nodeIdText, "nodeId missing");
    // The node whose files are edited is taken from the params and can be a different node from
    // this one.
    final CNodeId nodeId = new CNodeId(nodeIdText);

    final C00403EditConfigFiles dialog = new C00403EditConfigFiles(sessionToken,
                                                                   clientTargetAddress,
                                                                   ownerTargetAddress,
                                                                   parentWidgetId,
                                                                   nodeId);
    // Each request gets its own dialog instance, registered in this factory's target registry.
    getTargetRegistry().registerTarget(dialog);

    // The answer carries the address of the new dialog so the caller can reach it.
    CRecordShowWebDialog.setDialogTargetAddress(aRecord, dialog.getAddress());
    aEnvelope.setResultSuccess();
    return true; // handled
  }

  /**
   * Registers this service as local microservice that handles the request
   * to show the web dialog.
   *
   * @throws CException if something goes wrong.
   */
  private void registerMicroService() throws CException
  {
    final List<CDescriptionOfRecord> nanos = new ArrayList<>();

    nanos.add(new CDescriptionOfRecord(CRecordShowWebDialog.ID,
                                       "Create and show the add user dialog"));
    // The micro service is registered on the local node and points at this factory's address.
    mDependencies.getHelperForLocalMicroServices()
                 .registerMicroService(CConstants.MICRO_SERVICE_ID,
                                       CConstants.MS_NAME,
                                       nanos,
                                       CNodeId.getLocal().getId(), // same node
                                       getAddress());
  }
}

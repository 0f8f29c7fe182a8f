/*
 * Service that creates edit-user dialog targets on request. activate registers it as a target in a
 * namespace of its own, and its start handler then registers a local micro service that offers the
 * show-dialog record. Each show-dialog request builds a new C00301EditUser from the session token,
 * the client and owner addresses and the userId parameter, registers it, and writes its address
 * into the record. deactivate removes the micro service and then this target.
 */
package de.renmevio.nyssr.impl.web.dialog.edituser;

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

class C00301EditUserFactory
extends CTarget
implements IService
{
	/**
	 * Supplies the namespace factory and the helper for local micro services.
	 */
	private final IDependencies mDependencies;

	//***************************************************************************************************
	public
	C00301EditUserFactory(@NotNull IDependencies aDependencies)
	//***************************************************************************************************
	{
		mDependencies = aDependencies;
		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
		addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
	}//constructor

	//***************************************************************************************************
	@Override
	public void
	activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception
	//***************************************************************************************************
	{
		// The same fixed string serves as both namespace id and namespace name.
		IId pNid = CIdFactory.fromObject("WebDialogEditUser_00301");
		INamespace pNs = mDependencies.getNamespaceFactory().createAndRegisterNamespace(pNid, "WebDialogEditUser_00301");
		pNs.getTargetRegistry().registerTarget(this);
	}//activate

	//***************************************************************************************************
	@Override
	public void
	deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception
	//***************************************************************************************************
	{
		// Undoes the micro-service registration made on start and then the target registration
		// made in activate.
		mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
		deregisterTarget();
	}//deactivate

	//***************************************************************************************************
	private boolean
	asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
	//***************************************************************************************************
	{
		if (aEnvelope.isAnswer())
		{
			return false;
		}

		// The micro service is registered only once this target has been started in its namespace.
		registerMicroService();

		aEnvelope.setResultSuccess();
		return true;
	}//asyncStartTarget

	//***************************************************************************************************
	private boolean
	asyncShowWebDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
	//***************************************************************************************************
	{
		if (aEnvelope.isAnswer())
		{
			return false;
		}

		// The token, both addresses and a non-empty userId are each checked before any dialog
		// target is created.
		byte[] pSessionToken = aEnvelope.getSessionToken();
		CUtilCheck.checkNotNull(pSessionToken, "sessionToken missing");
		CTargetAddress pClientTargetAddress = CRecordShowWebDialog.getClientTargetAddress(aRecord, null);
		CUtilCheck.checkNotNull(pClientTargetAddress, "clientTargetAddress missing");
		CTargetAddress pOwnerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress(aRecord, null);
		CUtilCheck.checkNotNull(pOwnerTargetAddress, "ownerTargetAddress missing");
		// An empty default means the userId lookup never runs on null when the record carries no
		// params.
		CStringProperties pParams = CRecordShowWebDialog.getParams(aRecord, new CStringProperties());
		String pUserId = pParams.get("userId");
		CUtilCheck.checkEmptyString(pUserId, "userId missing");

		// Each request gets its own dialog target, so several dialogs can be open at the same
		// time.
		C00301EditUser pTgt = new C00301EditUser(pSessionToken, pClientTargetAddress, pOwnerTargetAddress, pUserId);
		// The dialog loads the user and shows itself when it handles its own start record.
		getTargetRegistry().registerTarget(pTgt);

		// Lets the requester address the new dialog, for example to dismiss it.
		CRecordShowWebDialog.setDialogTargetAddress(aRecord, pTgt.getAddress());

		aEnvelope.setResultSuccess();
		return true;
	}//asyncShowWebDialog

	//***************************************************************************************************
	private void
	registerMicroService() throws CException
	//***************************************************************************************************
	{
		List<CDescriptionOfRecord> pNanos = new ArrayList<>();
		// The show-dialog record is the only nano service this micro service offers.
		pNanos.add(new CDescriptionOfRecord(CRecordShowWebDialog.ID, "Create and show the add user dialog"));

		// Bound to the local node and this target's address, so show-dialog requests sent to the
		// micro service id reach asyncShowWebDialog.
		mDependencies.getHelperForLocalMicroServices().registerMicroService(
			CConstants.MICRO_SERVICE_ID, "WebDialogEditUser_00301", pNanos, CNodeId.getLocal().getId(), getAddress());
	}//registerMicroService
}//C00301EditUserFactory

/*
 * Opens the choose-node dialog in every browser that connects and prints what that dialog returns.
 * Because it is a starter that needs the namespace factory, start creates a "NodeCaller" namespace
 * holding one target. When that target starts, it subscribes to target registrations in the system
 * namespace. Each registration of a web socket connection opens the dialog on that connection.
 * Each dismissal prints a "CHOSEN" line to standard output, and CWebNodeManagerTest waits for that
 * line in the node's output.
 */
package de.renmevio.nyssr.impl.web;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordWebNotifyDialogDismissed;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebDialogApi;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordNotifyTargetRegistered;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * Test stand-in for a caller of the choose-node dialog (no web app of this build opens it): on each
 * new browser connection it opens the dialog and prints the node it returns.
 */
public class CChooseNodeCallerPlugIn implements IPlugIn, IServiceStarter {
	/**
	 * Id of the dialog opened on each new connection; CWebNodeManagerTest waits for its micro
	 * service under the name WebDialogChooseNode_00401 before it connects.
	 */
	static final IId CHOOSE_NODE = CIdFactory.fromObject("NY_WebDialogChooseNode_00401");

	@Override
	public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry) {
		// Only registers the starter, so the namespace work waits for start, which the registry
		// calls with the services named in getDependencies.
		aServiceRegistry.addStarter(this);
	}

	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
		// start fetches this service with getServiceOrThrow, so it has to be listed here.
		aDependencyList.add(INamespaceFactory.class);
	}

	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) throws CException {
		INamespaceFactory nf = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
		nf.createAndRegisterNamespace(CIdFactory.fromObject("NodeCaller"), "NodeCaller").getTargetRegistry().registerTarget(new CTarget() {
			{
				addMessageHandler(CRecordStartTarget.ID, (aEnv, aRec) -> {
					// Subscribing from the start handler routes the registration notifications to
					// this target's own address.
					nf.getNamespace(CWellKnownNID.SYSTEM).getNanoServiceRegistry().addObserver(CRecordNotifyTargetRegistered.class, getAddress(), false);
					return true;
				});
				addMessageHandler(CRecordNotifyTargetRegistered.ID, (aEnv, aRec) -> {
					// Answers are skipped, and only a registration whose simple class name is
					// CWebSocketConnection counts, so each browser connection gets one dialog; a
					// record without a class name gets "" and fails the check.
					if (!aEnv.isAnswer() && "CWebSocketConnection".equals(CRecordNotifyTargetRegistered.getSimpleClassName(aRec, ""))) {
						// A new CWebDialogApi is built for each connection and addressed to the
						// connection just registered; no properties are passed.
						new CWebDialogApi(this, CRecordNotifyTargetRegistered.getAddress(aRec, null))
							.showWebDialog(CHOOSE_NODE, new byte[16], "rs_30cb3f8d-cefd-40c5-81b8-7791895c7b95", null);
					}
					return true;
				});
				addMessageHandler(CRecordWebNotifyDialogDismissed.ID, (aEnv, aRec) -> {
					// Prints -1 when the record has no reason and null when the results lack
					// nodeId; after cancel the test expects "reason=2 node=null", after save
					// "reason=0 node=webnm".
					System.out.println("CHOSEN reason=" + CRecordWebNotifyDialogDismissed.getReason(aRec, -1)
						+ " node=" + CRecordWebNotifyDialogDismissed.getResults(aRec, new CStringProperties()).get("nodeId"));
					return true;
				});
			}
		});
	}

	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) {
	}
}

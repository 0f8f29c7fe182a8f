/*
 * Opens the yes/no dialog in every browser that connects and, once that dialog is dismissed, the
 * enter-text dialog, printing each answer. As in the choose-node caller, start creates a
 * "DialogCaller" namespace whose target observes target registrations in the system namespace. A
 * web socket registration stores a CWebDialogApi in mApi and shows yes/no. The dismissal handler
 * reuses mApi for the enter-text dialog, so the two calls depend on a connection having been seen
 * first. Each dismissal prints an "ANSWER" line that CWebDialogsTest waits for.
 */
package de.renmevio.nyssr.impl.web;

import de.renmevio.nyssr.address.CTargetAddress;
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
 * Test stand-in for a web app (the real callers are built too: the role list opens yes/no, the
 * preferences editor both): on each new browser connection it opens the yes/no dialog, then the
 * enter-text dialog, and prints the answers they return.
 */
public class CDialogCallerPlugIn implements IPlugIn, IServiceStarter {
	/**
	 * The dismissal handler compares the micro service id in each record with these ids to tell
	 * the two dialogs apart.
	 */
	static final IId YES_NO = CIdFactory.fromObject("NY_WebDialogYesNo_00001");
	static final IId ENTER_TEXT = CIdFactory.fromObject("NY_WebDialogEnterText_00002");

	@Override
	public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry) {
		aServiceRegistry.addStarter(this);
	}

	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
		aDependencyList.add(INamespaceFactory.class);
	}

	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		INamespaceFactory nf = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
		nf.createAndRegisterNamespace(CIdFactory.fromObject("DialogCaller"), "DialogCaller").getTargetRegistry().registerTarget(new CTarget() {
			// Holds the API for the most recent web socket connection; a later connection replaces
			// it, and the follow-up enter-text dialog then goes to that newer connection.
			private CWebDialogApi mApi;

			// Puts aMessage under the key "message", which the dialog displays (the test waits for
			// "Go on?" and "Your name:" in setInnerHtml); mApi must be set before this is called.
			private void show(IId aDialog, String aMessage) throws CException {
				CStringProperties sp = new CStringProperties();
				sp.put("message", aMessage);
				mApi.showWebDialog(aDialog, new byte[16], "rs_30cb3f8d-cefd-40c5-81b8-7791895c7b95", sp);
			}

			{
				addMessageHandler(CRecordStartTarget.ID, (aEnv, aRec) -> {
					nf.getNamespace(CWellKnownNID.SYSTEM).getNanoServiceRegistry().addObserver(CRecordNotifyTargetRegistered.class, getAddress(), false);
					return true;
				});
				addMessageHandler(CRecordNotifyTargetRegistered.ID, (aEnv, aRec) -> {
					// The address is read before the checks and is null when the record lacks one;
					// it is used only for a web socket connection.
					CTargetAddress client = CRecordNotifyTargetRegistered.getAddress(aRec, null);
					if (!aEnv.isAnswer() && "CWebSocketConnection".equals(CRecordNotifyTargetRegistered.getSimpleClassName(aRec, ""))) {
						// Set before show because show sends through mApi.
						mApi = new CWebDialogApi(this, client);
						show(YES_NO, "Go on?");
					}
					return true;
				});
				addMessageHandler(CRecordWebNotifyDialogDismissed.ID, (aEnv, aRec) -> {
					// Tells which dialog ended; a record without the id gives null, which matches
					// neither constant and prints as null.
					IId id = CRecordWebNotifyDialogDismissed.getMicroserviceId(aRec, null);
					// Any dismissal of yes/no, whatever its reason, chains to enter-text, and
					// enter-text chains to nothing, so the sequence is at most two dialogs per
					// connection.
					if (YES_NO.equals(id)) {
						show(ENTER_TEXT, "Your name:");
					}
					// Labels the known dialogs and falls back to the raw id; clicking yes prints
					// "ANSWER yesno reason=0 result=yes", and saving "Ada" prints "ANSWER
					// entertext reason=0 result=Ada".
					System.out.println("ANSWER " + (YES_NO.equals(id) ? "yesno" : ENTER_TEXT.equals(id) ? "entertext" : id)
						+ " reason=" + CRecordWebNotifyDialogDismissed.getReason(aRec, -1)
						+ " result=" + CRecordWebNotifyDialogDismissed.getResults(aRec, new CStringProperties()).get("result"));
					return true;
				});
			}
		});
	}

	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) {
	}
}

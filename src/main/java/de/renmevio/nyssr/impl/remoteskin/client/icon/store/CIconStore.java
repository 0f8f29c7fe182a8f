/*
 * Receives icons pushed by remote nodes and serves them to local callers through the IIconStore
 * interface. activate wires two message handlers, registers the store as a target in a newly
 * created RemoteSkin namespace and publishes it as a service. When the start-target message
 * arrives, the store subscribes to push-icon records. Each pushed record becomes a CIconEntry,
 * which CIconList either adds or uses to replace an older entry. Lookups read the same CIconList,
 * which is the state shared between the message handlers and the callers.
 */
package de.renmevio.nyssr.impl.remoteskin.client.icon.store;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.client.IIconStore;
import de.renmevio.nyssr.remoteskin.client.icon.store.records.CRecordRemoteSkinPushIcon;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CIconStore extends CTarget implements IService, IIconStore {
	private final CIconList mIcons;
	private IRecordHelper mRecordHelper;

	public CIconStore() {
		mIcons = new CIconList();
	}

	/*package*/ static void getDependencies(IServiceDependencyList aDependencyList) {
		aDependencyList.add(INamespaceFactory.class);
		aDependencyList.add(IRecordHelper.class);
	}

	@Override
	public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		// Handlers are added before the target is registered, so they are in place for any message
		// routed to it once it is registered.
		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
		addMessageHandler(CRecordRemoteSkinPushIcon.ID, this::asyncPushIcon);

		mRecordHelper = aServiceRegistry.getService(IRecordHelper.class);

		INamespaceFactory nsFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
		INamespace ns = nsFactory.createAndRegisterNamespace(CWellKnownNID.REMOTE_SKIN, "RemoteSkin");
		ns.getTargetRegistry().registerTarget(this);

		aServiceRegistry.registerService(IIconStore.class, this);
	}

	/**
	 * Answers are left unhandled by returning false; for a request, the store starts observing
	 * push-icon records and reports success.
	 */
	private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		mRecordHelper.addObserver(CRecordRemoteSkinPushIcon.class, this, true);
		aEnvelope.setResultSuccess();

		return true;
	}

	/**
	 * Name and icon bytes are required and checked; the description defaults to an empty string,
	 * and the sending node is kept as the origin. The result of addIcon is not reported back, so a
	 * push with unchanged bytes still answers success.
	 */
	private boolean asyncPushIcon(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		String name = CRecordRemoteSkinPushIcon.getName(aRecord, "");
		CUtilCheck.checkEmptyString(name, "Name missing");
		String description = CRecordRemoteSkinPushIcon.getDescription(aRecord, "");
		byte[] bytes = CRecordRemoteSkinPushIcon.getIcon(aRecord, null);
		CUtilCheck.checkNotNull(bytes, "Icon missing");
		CNodeAddress origin = aEnvelope.getSender().getNodeAddress();

		CIconEntry e = new CIconEntry(name, description, bytes, origin);
		mIcons.addIcon(e);

		aEnvelope.setResultSuccess();

		return true;
	}

	@Override
	public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
		aServiceRegistry.deregisterService(this);
		deregisterTarget();
	}

	@Override
	public ImageIcon getIcon(@Nullable String aName) {
		CIconEntry e = mIcons.get(aName);

		if (e != null) {
			return e.getIcon();
		}

		return null;
	}

	@Override
	public ImageIcon getIcon(@Nullable String aName, @Nullable CNodeAddress aNodeForFetch) {
		CIconEntry e = mIcons.get(aName);

		if (e != null) {
			ImageIcon icon = e.getIcon();

			if (icon != null) {
				return icon;
			}
			else if (aNodeForFetch != null) {
				CNodeAddress origin = e.getOrigin();

				// Fetch icon only when the fetch node differs from the origin
				if (!aNodeForFetch.equals(origin)) {
					fetchIcon(e, aNodeForFetch);
				}

				return null;
			}
			else {
				return null;
			}
		}

		return null;
	}

	@Override
	public boolean hasIcon(@Nullable String aName) {
		return mIcons.hasIcon(aName);
	}

	private void fetchIcon(@NotNull CIconEntry aEntry, @NotNull CNodeAddress aNodeForFetch) {
		aEntry.getName();
	}
}

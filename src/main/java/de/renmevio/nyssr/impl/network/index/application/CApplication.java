/*
 * Connects the network index to the application framework. The factory hands in a record helper
 * through activate, then start builds an application registry and a target, links them to each
 * other and registers the target with the namespace's target registry. Stop deregisters that
 * target. Pause, resume and notifyStopped do nothing, and requestStop always agrees.
 */
package de.renmevio.nyssr.impl.network.index.application;

import de.renmevio.nyssr.app.CApplicationDescription;
import de.renmevio.nyssr.app.IApplication;
import de.renmevio.nyssr.app.IApplicationContext;
import de.renmevio.nyssr.app.IApplicationDescription;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.namespace.IRecordHelper;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class CApplication implements IApplication {
	
	/**
	 * Fixed UUID shared with the factory, so the factory and every instance report the same
	 * application description.
	 */
	static final CApplicationDescription mDesc = new CApplicationDescription(UUID.fromString("d25758a5-a6ac-4843-9559-1b34eea59449"));
	
	static {
		mDesc.setName("NetworkIndex");
		mDesc.setShortDescription("An index for the network");
		mDesc.setLongDescription("An index for the network");
	}
	
	private IApplicationContext mContext;
	
	private CTargetNetworkIndex   mTarget;
	private IRecordHelper		mRecordHelper;

	/**
	 * Must run before start, which passes this helper on to the target.
	 */
	void activate(IRecordHelper aRecordHelper) {
		mRecordHelper = aRecordHelper;
	}

	@NotNull
	@Override
	public IApplicationDescription getDescription() {
		return mDesc;
	}

	@NotNull
	@Override
	public UUID getInstanceId() {
		return mContext.getInstanceId();
	}

	@Override
	public void notifyStopped() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public boolean requestStop() {
		return true;
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void start(@NotNull IApplicationContext aContext) throws CException {
		mContext = aContext;
		
		CNetworkApplicationRegistry appRegistry = new CNetworkApplicationRegistry();
		appRegistry.activate();
		mTarget = new CTargetNetworkIndex();
		mTarget.activate(mRecordHelper, appRegistry, mContext.getNamespace().getTargetRegistry());
		// The registry sends notifications through the target, so it must know the target before
		// any instance or listener message is handled.
		appRegistry.setTarget(mTarget);
	}

	@Override
	public void stop() {
		mTarget.deactivate();
	}
}

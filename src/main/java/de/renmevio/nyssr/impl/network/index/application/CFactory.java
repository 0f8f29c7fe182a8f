/*
 * Service that offers the network index application to the framework. On activation it takes the
 * record helper from the service registry and registers itself as an application factory; on
 * deactivation it deregisters. Each start call creates a new application, passes it the stored
 * helper and starts it with the given context. Stopping goes ahead only if the application agrees,
 * in the order requestStop, stop, notifyStopped.
 */
package de.renmevio.nyssr.impl.network.index.application;

import de.renmevio.nyssr.app.IApplication;
import de.renmevio.nyssr.app.IApplicationContext;
import de.renmevio.nyssr.app.IApplicationDescription;
import de.renmevio.nyssr.app.IApplicationFactory;
import de.renmevio.nyssr.app.IApplicationFactoryRegistry;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class CFactory implements IApplicationFactory, IService {
	
	private IRecordHelper mRecordHelper;
	
	/**
	 * Declares the services that activate looks up, so the starter can have them ready first.
	 */
	static void addDependencies(IServiceDependencyList aDependencyList) {
		aDependencyList.add(IApplicationFactoryRegistry.class);
		aDependencyList.add(IRecordHelper.class);
	}

	@Override
	public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		
		mRecordHelper = aServiceRegistry.getService(IRecordHelper.class);
		
		IApplicationFactoryRegistry applicationFactoryRegistry = aServiceRegistry.getService(IApplicationFactoryRegistry.class);
		// When no factory registry is available, registration is skipped without error.
		if (applicationFactoryRegistry != null) {
			applicationFactoryRegistry.registerFactory(this);
		}
		
	}

	@Override
	public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		IApplicationFactoryRegistry applicationFactoryRegistry = aServiceRegistry.getService(IApplicationFactoryRegistry.class);
		if (applicationFactoryRegistry != null) {
			applicationFactoryRegistry.deregisterFactory(this);
		}
	}

	@Override
	public IApplicationDescription getApplicationDescription() {
		return CApplication.mDesc;
	}

	@Override
	public void notifyStopped(@NotNull UUID aInstanceId) {
		
	}

	@NotNull
	@Override
	public IApplication start(@NotNull IApplicationContext aContext) throws CException {
		
		CUtilCheck.checkNotNull(aContext, "application entry is empty.");
				
		CApplication app = new CApplication();
		// The helper must be set before app.start, which hands it to the target.
		app.activate(mRecordHelper);
		
		app.start(aContext);
		
		return app;
	}

	@Override
	public boolean stopSafely(@NotNull IApplication aApplication) throws Exception {
		boolean ok = aApplication.requestStop();
		if (ok) {
			aApplication.stop();
			aApplication.notifyStopped();
			return true;
		}
		return false;
	}


}

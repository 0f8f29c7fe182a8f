/*
 * On activate, registers itself as `IPropertySignalDispatcherFactory`, then creates a dispatcher
 * named "SYSTEM" and registers it as `IPropertySignalDispatcher`. Deactivate reverses this: it
 * deregisters the SYSTEM dispatcher, clears its listeners and last signals, then deregisters the
 * factory. Deactivate expects a prior activate, since it uses `mSystemSignalDispatcher` directly.
 */
package de.renmevio.nyssr.impl.signal.properties;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.signal.properties.IPropertySignalDispatcher;
import de.renmevio.nyssr.signal.properties.IPropertySignalDispatcherFactory;

import org.jetbrains.annotations.NotNull;

public class CPropertySignalDispatcherFactory implements IPropertySignalDispatcherFactory, IService {
	
	private IPropertySignalDispatcher mSystemSignalDispatcher;
	
	@Override
	public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		aServiceRegistry.registerService(IPropertySignalDispatcherFactory.class, this);
		
		mSystemSignalDispatcher = createPropertySignalDispatcher("SYSTEM");
		
		aServiceRegistry.registerService(IPropertySignalDispatcher.class, mSystemSignalDispatcher);
	}
	
	@Override
	public IPropertySignalDispatcher createPropertySignalDispatcher(final String aName) {
		// Each call returns a new, independent dispatcher; only the SYSTEM one is published as a
		// service.
		return new CPropertySignalDispatcher(aName);
	}
	
	@Override
	public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
		aServiceRegistry.deregisterService(mSystemSignalDispatcher);
		
		// Clears the dispatcher only after deregistering it, so it is no longer offered as a
		// service once emptied.
		mSystemSignalDispatcher.dismiss();
		mSystemSignalDispatcher = null;
		
		aServiceRegistry.deregisterService(this);
	}
	
}

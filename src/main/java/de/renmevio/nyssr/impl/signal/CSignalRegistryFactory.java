/*
 * Registers itself as the `ISignalRegistryFactory` service on activate and deregisters on
 * deactivate. Each `createSignalRegistry` call returns a new `CSignalRegistry` with its own
 * listeners and last signals.
 */
package de.renmevio.nyssr.impl.signal;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.signal.ISignalRegistry;
import de.renmevio.nyssr.signal.ISignalRegistryFactory;

import org.jetbrains.annotations.NotNull;

public class CSignalRegistryFactory implements ISignalRegistryFactory, IService {
	@Override
	public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		aServiceRegistry.registerService(ISignalRegistryFactory.class, this);
	}
	
	@Override
	public ISignalRegistry createSignalRegistry(String aName) {
		return new CSignalRegistry(aName);
	}
	
	@Override
	public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
		aServiceRegistry.deregisterService(this);
	}
}

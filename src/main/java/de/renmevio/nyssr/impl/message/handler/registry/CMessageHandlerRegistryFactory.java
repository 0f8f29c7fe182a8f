/*
 * Service that publishes itself under the message handler registry factory interface while active.
 * Each create call returns a new, independent registry bound to the given owner or logger object.
 */
package de.renmevio.nyssr.impl.message.handler.registry;

import de.renmevio.nyssr.message.handler.registry.IMessageHandlerRegistry;
import de.renmevio.nyssr.message.handler.registry.IMessageHandlerRegistryFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;

import org.jetbrains.annotations.NotNull;

class CMessageHandlerRegistryFactory implements IService, IMessageHandlerRegistryFactory
{
	CMessageHandlerRegistryFactory(@NotNull IDependencies aDependencies)
	{
	}

	@Override
	public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception
	{
		// Registered under the factory interface, so lookups of IMessageHandlerRegistryFactory
		// return this instance until deactivate removes it.
		aServiceRegistry.registerService(IMessageHandlerRegistryFactory.class, this);
	}

	@Override
	public void deactivate(@NotNull IServiceRegistry aServiceRegistry)
	{
		aServiceRegistry.deregisterService(this);
	}

	@Override
	@NotNull
	public IMessageHandlerRegistry createMessageHandlerRegistry(@NotNull Object aOwnerOrLogger)
	{
		return new CMessageHandlerRegistry(aOwnerOrLogger);
	}
}

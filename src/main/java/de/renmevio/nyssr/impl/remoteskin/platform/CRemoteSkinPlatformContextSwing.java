/*
 * Connects Swing to the remote skin as a platform. On activation it obtains a message handler
 * registry from the factory, registers itself under the SWING platform name and may set a global
 * font size; deactivation removes that registration again. Runnables are passed to the Swing event
 * thread, look-and-feel changes go through UIManager, and incoming messages are never handled
 * here.
 */
package de.renmevio.nyssr.impl.remoteskin.platform;

import de.renmevio.nyssr.CBuildInfo;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.handler.registry.IMessageHandlerRegistry;
import de.renmevio.nyssr.message.handler.registry.IMessageHandlerRegistryFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.model.EPlatformType;
import de.renmevio.nyssr.remoteskin.model.IRemoteSkinPlatformContext;
import de.renmevio.nyssr.remoteskin.model.platform.IRemoteSkinPlatformRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.util.swing.CUtilSwing;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;

/**
 * Einbinden der Swing als Plattform für die RemoteSkin
 */
class CRemoteSkinPlatformContextSwing implements IRemoteSkinPlatformContext, IService {

	/////////////////////////////////////////////////
	// Logging

	private static final ILogger LOG = CLoggerFactory.getLogger(CRemoteSkinPlatformContextSwing.class);

	/////////////////////////////////////////////////
	// Klassen-Methoden

	static void getDependencies(IServiceDependencyList aDependencyList) {
		// Both services are fetched in activate, and listing them here declares that need to the
		// service registry.
		aDependencyList.add(IRemoteSkinPlatformRegistry.class);
		aDependencyList.add(IMessageHandlerRegistryFactory.class);
	}

	/////////////////////////////////////////////////
	// Attribute

	/** Message-Handler */
	private IMessageHandlerRegistry mMessageHandlerRegistry;

	/////////////////////////////////////////////////
	// Ereignis-Funktionen

	@Override
	public void activate(@NotNull IServiceRegistry aServiceRegistry) {
		IMessageHandlerRegistryFactory factory = aServiceRegistry.getService(IMessageHandlerRegistryFactory.class);
		// This is checked only when assertions are enabled; otherwise a missing factory fails on
		// the next line with a NullPointerException.
		assert null != factory;
		mMessageHandlerRegistry = factory.createMessageHandlerRegistry(this);

		IRemoteSkinPlatformRegistry client = aServiceRegistry.getService(IRemoteSkinPlatformRegistry.class);
		assert null != client;

		// The key is the enum constant's name, the same string deactivate uses to deregister.
		client.registerPlatform(EPlatformType.SWING.name(), this);

		// The global font size of 14 is set only when the build reports source compatibility 1.8.
		if (CBuildInfo.getSourceCompatibility().equals("1.8"))
			CUtilSwing.setFontSizeGlobal(14);
	}

	@Override
	public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
		IRemoteSkinPlatformRegistry client = aServiceRegistry.getService(IRemoteSkinPlatformRegistry.class);
		// Unlike activate, this tolerates a missing platform registry, so deactivation proceeds
		// without error.
		if (client != null) {
			client.deregisterPlatform(EPlatformType.SWING.name());
		}
	}

	/////////////////////////////////////////////////
	// Funktionen

	@Override
	public boolean handleMessage(@NotNull ITarget aTarget, @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		// Returning false reports every message as not handled by this context.
		return false;
	}

	@Override
	public void invokeLater(@NotNull Runnable aRunnable) {
		// Queues the runnable on the Swing event dispatch thread and returns without waiting for
		// it.
		SwingUtilities.invokeLater(aRunnable);
	}

	@Override
	public void setLookAndFeel(@NotNull String aType) {
		try {
			UIManager.setLookAndFeel(aType);
		}
		catch (Exception aE) {
			// Failures such as an unknown class name are logged and not rethrown to the caller.
			LOG.error("Error setting Look & Feel to {}: {}", aType, aE.getMessage());
		}
	}

	/////////////////////////////////////////////////
}

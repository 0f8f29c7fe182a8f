/*
 * Registers eight log catcher record classes with the record registry helper when the service
 * starts, and deregisters them when it stops. Both steps fetch that helper from the service
 * registry.
 */
package de.renmevio.nyssr.log.catcher.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Silences the unnecessary-interface-modifier inspection for this class.
 */
@SuppressWarnings( "UnnecessaryInterfaceModifier" )
public final class CPackageLogRecords implements IServiceStarter {

	@Override
	public void getDependencies( @NotNull IServiceDependencyList aList ) {
		// The helper is the only dependency, because start and stop both fetch it from the
		// registry.
		aList.add( IRecordRegistryHelper.class );
	}

	@Override
	public void start( @NotNull IServiceRegistry aServiceRegistry ) throws Exception {
		final var regHelper = aServiceRegistry.getService( IRecordRegistryHelper.class );
		// The assert runs only with assertions enabled; otherwise a null helper throws
		// NullPointerException on the next call.
		assert regHelper != null;

		regHelper.registerRecord( CRecordLog.class );
		regHelper.registerRecord( CRecordNotifyLogCaught.class );
		regHelper.registerRecord( CRecordServiceAddLogObserver.class );
		regHelper.registerRecord( CRecordServiceLogCatcherAvailable.class );
		regHelper.registerRecord( CRecordServiceRemoveLogObserver.class );
		regHelper.registerRecord( CRecordServiceSetLogLevel.class );
		regHelper.registerRecord( CRecordServiceSetLogPattern.class );
		regHelper.registerRecord( CRecordUpdateLogVars.class );
	}

	@Override
	public void stop( @NotNull IServiceRegistry aServiceRegistry ) throws Exception {
		final var regHelper = aServiceRegistry.getService( IRecordRegistryHelper.class );
		assert regHelper != null;

		// These are the same eight classes as in start, so a record added there must be added here
		// too.
		regHelper.deregisterRecord( CRecordLog.class );
		regHelper.deregisterRecord( CRecordNotifyLogCaught.class );
		regHelper.deregisterRecord( CRecordServiceAddLogObserver.class );
		regHelper.deregisterRecord( CRecordServiceLogCatcherAvailable.class );
		regHelper.deregisterRecord( CRecordServiceRemoveLogObserver.class );
		regHelper.deregisterRecord( CRecordServiceSetLogLevel.class );
		regHelper.deregisterRecord( CRecordServiceSetLogPattern.class );
		regHelper.deregisterRecord( CRecordUpdateLogVars.class );
	}
}

/*
 * Starts and stops the raw widget-set parser as a service: its dependency list comes from the
 * parser class, start creates and activates a parser only when none is held, and stop deactivates
 * and drops it, so a later start builds a new one.
 */
package de.renmevio.nyssr.impl.widget.parser.raw;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplWidgetParserRaw implements IServiceStarter {

	private IService mService;


	@Override
	public void getDependencies( @NotNull final IServiceDependencyList aDependencyList ) {

		CRemoteSkinRawJsonParser.getDependencies( aDependencyList );
	}


	@Override
	public void start( @NotNull final IServiceRegistry aServiceRegistry ) throws Exception {

		if( mService == null ) {
			mService = new CRemoteSkinRawJsonParser();
			mService.activate( aServiceRegistry );
		}
	}


	@Override
	public void stop( @NotNull final IServiceRegistry aServiceRegistry ) throws Exception {

		if( mService != null ) {
			mService.deactivate( aServiceRegistry );
			mService = null;
		}
	}
}

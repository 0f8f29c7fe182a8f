/*
 * Service starter that declares the JSON parser and compact writer as dependencies, creates and
 * activates one widget set loader on start, and deactivates and drops it on stop.
 */
package de.renmevio.nyssr.impl.remoteskin.server.widgetset.loader;

import de.renmevio.nyssr.json.IJsonCompactWriter;
import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageRemoteSkinServerWidgetSetLoader implements IServiceStarter {

	private IService mService = null;

	@Override
	public void getDependencies( @NotNull IServiceDependencyList aDependencyList )
	{
		aDependencyList.add( IJsonParser.class );
		aDependencyList.add( IJsonCompactWriter.class );
	}

	@Override
	public void start( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
	{
		// A repeated start keeps the existing loader instead of activating a second one.
		if( mService == null ) {
			mService = new CWidgetSetLoader();
			mService.activate( aServiceRegistry );
		}
	}

	@Override
	public void stop( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
	{
		if( mService != null ) {
			mService.deactivate( aServiceRegistry );
			// Clearing the field lets a later start create and activate a fresh loader.
			mService = null;
		}
	}
}

/*
 * A service that builds string input dialogs. Each create call wires a new model, target and UI,
 * with the model holding references to the other two, and returns the target as the caller's
 * dialog handle. The target is not registered here. Registration, and so the display of the
 * dialog, happens only when the caller invokes showDialog.
 */
package de.renmevio.nyssr.impl.remoteskin.server.dialogs.stringinput;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextFactory;
import de.renmevio.nyssr.remoteskin.server.dialogs.IStringInputDialog;
import de.renmevio.nyssr.remoteskin.server.dialogs.IStringInputFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.registry.ITargetRegistry;

import org.jetbrains.annotations.NotNull;

public class CStringInputFactory
	implements IService, IStringInputFactory
	{
	private IRemoteSkinServerContextFactory mServerContextFactory;


	//
	static void getDependencies(
		final IServiceDependencyList aDependencyList )
		{
		aDependencyList.add( IRemoteSkinServerContextFactory.class );
		}

	@Override
	public void activate(
		@NotNull final IServiceRegistry aServiceRegistry )
		{
		mServerContextFactory = aServiceRegistry.getService( IRemoteSkinServerContextFactory.class );

		// Registration comes after the lookup, so the factory is not offered before its field is
		// set.
		aServiceRegistry.registerService( IStringInputFactory.class, this );
		}

	@Override
	public void deactivate(
		@NotNull final IServiceRegistry aServiceRegistry )
		{
		aServiceRegistry.deregisterService( this );
		}

	//
	@Override
	public IStringInputDialog create(
			@NotNull final IRemoteSkinServerContext aRemoteSkinServerContext,
			@NotNull final ITargetRegistry aTargetRegistry )
			throws CException
		{
		// create model
		final CStringInputModel model = new CStringInputModel( aRemoteSkinServerContext );

		// create target object
		final CStringInputTarget target = new CStringInputTarget( model, aTargetRegistry );
		// Model, target and UI reach each other through the model. Both setters must run before
		// showDialog registers the target, because the start handler calls mModel.getUi().
		model.setTarget( target );

		// create ui, and connect it
		final CStringInputUi ui = new CStringInputUi( model );
		model.setUi( ui );

		// The caller configures the returned dialog through its setters before calling showDialog,
		// since mounting reads those values from the model.
		return target;
		}
	}

/*
 * A service that, while active, is registered as the dialog flavor factory. It gives each dialog
 * DTO a new CDialogFlavor that shares this factory's dependencies.
 */
package de.renmevio.nyssr.impl.remoteskin.server.dialogflavor;

import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;
import de.renmevio.nyssr.remoteskin.server.dialoghelper.IDialogFlavor;
import de.renmevio.nyssr.remoteskin.server.dialoghelper.IDialogFlavorFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;

import org.jetbrains.annotations.NotNull;

class CDialogFlavorFactory
	implements IService, IDialogFlavorFactory
	{
	private final IDependencies mDependencies;

	//
	public CDialogFlavorFactory(
		@NotNull final IDependencies aDependencies )
		{
		mDependencies = aDependencies;
		}

	@Override
	public void activate(
		@NotNull final IServiceRegistry aServiceRegistry )
		throws Exception
		{
		aServiceRegistry.registerService( IDialogFlavorFactory.class, this );
		}

	@Override
	public void deactivate(
		@NotNull final IServiceRegistry aServiceRegistry )
		throws Exception
		{
		// Undoes the registration made in activate.
		aServiceRegistry.deregisterService( this );
		}

	//
	@Override
	public IDialogFlavor createHelper(
		@NotNull final CDialogDto aDialogDto )
		{
		// A fresh flavor is built on each call, and it handles nothing until initialize hands it a
		// target.
		return new CDialogFlavor( mDependencies, aDialogDto );
		}

	}

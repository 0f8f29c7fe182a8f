package de.renmevio.nyssr.impl.web.app.usermanager;

import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.IRecordHelper;

import org.jetbrains.annotations.NotNull;

/**
 * Gives CAppFactory the services that the package starter resolved in start.
 */
interface IDependencies
{
	/**
	 * @return The namespace factory
	 */
	@NotNull
	INamespaceFactory getNamespaceFactory();

	/**
	 * @return The record helper
	 */
	@NotNull
	IRecordHelper getRecordHelper();
}

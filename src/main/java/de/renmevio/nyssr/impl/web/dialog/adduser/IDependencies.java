package de.renmevio.nyssr.impl.web.dialog.adduser;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;

import org.jetbrains.annotations.NotNull;

/**
 * An interface to avoid cycles in the dependency tree, while creating the C00303AddUserFactory<br>
 * <br>
 */
interface IDependencies {

	/**
	 * @return An INamespaceFactory implementation.<br>
	 * <br>
	 */
	@NotNull
	INamespaceFactory getNamespaceFactory();

	/**
	 * Used by the factory to register and deregister its micro service; unlike the namespace
	 * factory it is not marked NotNull.
	 */
	IHelperForLocalMicroServices getHelperForLocalMicroServices();

}

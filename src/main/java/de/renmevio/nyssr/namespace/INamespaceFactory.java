/*
 * Contract for creating, looking up and deleting namespaces by IId; creating a namespace also
 * registers it, lookup may return null, and both creation and deletion are declared to throw
 * CException.
 */
package de.renmevio.nyssr.namespace;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A namespace factory instance is used to create and register namespaces.
 */
public interface INamespaceFactory {
	
	
	
	public @NotNull INamespace createAndRegisterNamespace(final @NotNull IId aNID, final @NotNull String aDescription) throws CException;
	
	
	
	public @Nullable INamespace getNamespace(final @NotNull IId aNID);
	
	
	
	public void deleteNamespace(final @NotNull IId aNID) throws CException;
	
}

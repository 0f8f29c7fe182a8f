/*
 * Contract for a registry that holds namespaces keyed by IId, lets listeners be added and removed,
 * and reports its node ID. Namespaces can be read as full arrays of namespaces or of their IDs,
 * through an existence check that accepts a null ID, or through a single lookup that may return
 * null. getDump returns the dump as text, while dump returns nothing.
 */
package de.renmevio.nyssr.namespace;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.namespace.registry.INamespaceListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Registry which is responsible for namespaces and handling their lifecycle.
 */
public interface INamespaceRegistry {
	
	
	
	public @NotNull INamespace[] getNamespaces();
	
	public @NotNull IId[] getNamespaceIDs();
	
	public boolean exist(final @Nullable IId aNID);
	
	
	
	public @Nullable INamespace getNamespace(final @NotNull IId aNID);
	
	
	
	public void registerNamespace(final @NotNull IId aNID, final @NotNull INamespace aNamespace);
	
	public void deregisterNamespace(final @NotNull IId aNID);
	
	
	
	public void addListener(final @NotNull INamespaceListener aListener);
	
	public void removeListener(final @NotNull INamespaceListener aListener);
	
	
	
	public @NotNull CNodeId getNodeId();
	
	
	
	public @NotNull String getDump();
	
	public void dump();
}

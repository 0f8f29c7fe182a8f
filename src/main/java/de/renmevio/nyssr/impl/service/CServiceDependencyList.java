/*
 * Collects the dependencies a starter declares through the IServiceDependencyList calls and lets
 * the registry iterate them in the order they were added. Duplicates are kept.
 */
package de.renmevio.nyssr.impl.service;

import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CServiceDependencyList implements IServiceDependencyList, Iterable<CServiceDependency> {
	private final List<CServiceDependency> mDependencies;
	
	public CServiceDependencyList() {
		mDependencies = new ArrayList<>();
	}
	
	@Override
	public void add(@NotNull final Class<?> aService) {
		mDependencies.add(new CServiceDependency(aService));
	}
	
	/**
	 * This overload is not from the interface. It takes a ready properties object, or null,
	 * without parsing.
	 */
	public void add(@NotNull final Class<?> aService, @Nullable final CStringProperties aProperties) {
		mDependencies.add(new CServiceDependency(aService, aProperties));
	}
	
	@Override
	public void add(@NotNull final Class<?> aService, @NotNull final String aProperties) {
		mDependencies.add(new CServiceDependency(aService, aProperties));
	}
	
	@Override
	@NotNull
	public Iterator<CServiceDependency> iterator() {
		// The iterator comes straight from the backing ArrayList, so adding dependencies while
		// iterating fails with ConcurrentModificationException.
		return mDependencies.iterator();
	}
	
	@Override
	@NotNull
	public String toString() {
		final StringBuilder sb = new StringBuilder(300);
		// once marks that the first entry has been written, so ", " appears only between entries.
		// An empty list gives an empty string.
		boolean once = false;
		for (final CServiceDependency dep : mDependencies) {
			if (!once) {
				once = true;
			} else {
				sb.append(", ");
			}
			sb.append(dep.toString());
		}
		return sb.toString();
	}
}

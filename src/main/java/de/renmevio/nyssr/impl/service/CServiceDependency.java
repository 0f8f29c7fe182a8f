/*
 * Immutable description of a required service: its class plus optional properties that a
 * registered service must match.
 */
package de.renmevio.nyssr.impl.service;

import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CServiceDependency {
	@NotNull
	private final Class<?> mService;
	@Nullable
	private final CStringProperties mProperties;
	
	CServiceDependency(@NotNull final Class<?> aService) {
		mService = aService;
		mProperties = null;
	}
	
	CServiceDependency(@NotNull final Class<?> aService, @Nullable final CStringProperties aProperties) {
		mService = aService;
		mProperties = aProperties;
	}
	
	/**
	 * The string is parsed into a CStringProperties object. The other two-argument constructor
	 * keeps its properties as given, and those may be null.
	 */
	CServiceDependency(@NotNull final Class<?> aService, @NotNull final String aProperties) {
		mService = aService;
		mProperties = new CStringProperties(aProperties);
	}
	
	@NotNull
	String getName() {
		return mService.getName();
	}
	
	@Nullable
	public CStringProperties getProperties() {
		return mProperties;
	}
	
	@NotNull
	public Class<?> getService() {
		return mService;
	}
	
	@Override
	@NotNull
	public String toString() {
		final StringBuilder sb = new StringBuilder(100);
		sb.append(mService.getSimpleName());
		if (mProperties != null) {
			// The properties follow the simple name directly, with no separator.
			sb.append(mProperties);
		}
		return sb.toString();
	}
}

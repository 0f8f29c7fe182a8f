/*
 * Registry entry for one service: its type, its instance and optional string properties. match
 * decides whether the entry satisfies a dependency.
 */
package de.renmevio.nyssr.impl.service;

import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CService {
	private final Class<?> mService;
	private final Object mInstance;
	private final CStringProperties mProperties;
	
	CService(@NotNull final Class<?> aService, @NotNull final Object aInstance,
					@Nullable final CStringProperties aProperties) {
		mService = aService;
		mInstance = aInstance;
		mProperties = aProperties;
	}
	
	@NotNull
	Object getInstance() {
		return mInstance;
	}
	
	@Nullable
	CStringProperties getProperties() {
		return mProperties;
	}
	
	@NotNull
	Class<?> getService() {
		return mService;
	}
	
	/**
	 * Matches only when the class is exactly equal; a subclass does not match. Without its own
	 * properties, the entry matches only a dependency whose properties are null or empty. With
	 * properties, the comparison is handed to CStringProperties.match.
	 */
	boolean match(@NotNull final CServiceDependency aDep) {
		final Class<?> s = aDep.getService();
		if (mService.equals(s)) {
			final CStringProperties p = aDep.getProperties();
			if (mProperties == null) {
				return p == null || p.isEmpty();
			}
			return mProperties.match(p);
		}
		return false;
	}
	
	@Override
	@NotNull
	public String toString() {
		// Gives the simple name, plus the properties in parentheses when present, for example "Foo
		// (props)".
		final StringBuilder sb = new StringBuilder(200);
		sb.append(mService.getSimpleName());
		if (mProperties != null) {
			sb.append(" (");
			sb.append(mProperties);
			sb.append(')');
		}
		return sb.toString();
	}
}

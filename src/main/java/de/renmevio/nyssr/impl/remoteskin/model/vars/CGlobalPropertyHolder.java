/*
 * Thread-safe store of global variables, registered as IGlobalPropertyHolder, that tells its
 * listeners about changes. Keys are trimmed and lowercased before use, and addVar, get and remove
 * ignore null or blank keys. addVar stores or replaces a variable, or removes it when the value is
 * null, and notifies listeners only when the value differs from the stored one; remove deletes
 * without notifying.
 */
package de.renmevio.nyssr.impl.remoteskin.model.vars;

import de.renmevio.nyssr.remoteskin.model.vars.IGlobalPropertyHolder;
import de.renmevio.nyssr.remoteskin.model.vars.IGlobalPropertyListener;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CGlobalPropertyHolder implements IService, IGlobalPropertyHolder {

	private final Map< String, Object >			mProperties			= new ConcurrentHashMap<>();
	private final Set< IGlobalPropertyListener >	mListeners			= new CopyOnWriteArraySet<>();


	@Override
	public void activate( @NotNull final IServiceRegistry aServiceRegistry ) {

		aServiceRegistry.registerService( IGlobalPropertyHolder.class, this );
	}


	@Override
	public void deactivate( @NotNull final IServiceRegistry aServiceRegistry ) {

		aServiceRegistry.deregisterService( this );
	}


	@Override
	public void addVar( @NotNull final String aKey, @Nullable final Object aValue ) {

		final String key = makeKey( aKey );

		if( key != null ) {
			final Object value = mProperties.get( key );
			// Example: addVar(" Color ", "red") stores red under color and notifies; a second
			// addVar("color", "red") finds an equal value and does nothing. A null value for a key
			// with no stored value still notifies.
			if( value == null || value.equals( aValue ) == false ) {
				if( aValue == null ) {
					mProperties.remove( key );
				}
				else {
					mProperties.put( key, aValue );
				}
				// Listeners receive the key as passed in, not its trimmed lowercase form.
				informListeners( aKey, aValue );
			}
		}
	}


	@Override
	@Nullable
	public Object get( @NotNull final String aKey ) {

		final String key = makeKey( aKey );

		if( key != null ) {
			return mProperties.get( key );
		}
		return null;
	}


	@Override
	@NotNull
	public Properties getAll() {

		// Returns a copy, so later changes to the holder do not show up in it.
		final Properties sp = new Properties();

		for( Map.Entry< String, Object > e : mProperties.entrySet() ) {
			final Object value = e.getValue();
			final Object result = value == null ? "" : value;
			sp.put( e.getKey(), result );
		}

		return sp;
	}


	@Override
	@Nullable
	public Object remove( @NotNull final String aKey ) {

		final String key = makeKey( aKey );

		if( key != null ) {
			return mProperties.remove( key );
		}

		return null;
	}


	@Override
	public void addListener( @NotNull final IGlobalPropertyListener aListener ) {

		mListeners.add( aListener );
	}


	@Override
	public void removeListener( @NotNull final IGlobalPropertyListener aListener ) {

		mListeners.remove( aListener );
	}


	@Nullable
	private String makeKey( @Nullable final String aKey ) {

		if( aKey == null ) {
			return null;
		}

		final String trimmed = aKey.trim().toLowerCase();

		if( trimmed.isEmpty() ) {
			return null;
		}

		return trimmed;
	}


	private void informListeners( @NotNull final String aKey, @Nullable final Object aValue ) {

		// Iterating the copy-on-write set lets listeners register or deregister during a
		// notification.
		for( IGlobalPropertyListener listener : mListeners ) {
			// Exceptions from one listener are swallowed so the remaining listeners are still
			// called.
			try {
				listener.notifyChanged( aKey, aValue );
			}
			catch( Exception ignored ) {}
		}
	}
}

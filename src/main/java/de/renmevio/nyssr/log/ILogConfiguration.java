package de.renmevio.nyssr.log;

import java.util.Collection;
import java.util.prefs.BackingStoreException;

import org.jetbrains.annotations.NotNull;

/**
 * Add, remove and readPreferences return the same configuration so calls can be chained;
 * readPreferences passes on BackingStoreException from the preferences store.
 */
public interface ILogConfiguration {

	/**
	 * Add a log writer to the configuration.
	 *
	 * @param aWriter Log writer.
	 *
	 * @return Self.
	 */
	ILogConfiguration addWriter( @NotNull ILogWriter aWriter );

	/**
	 * Read the configuration from preferences.
	 *
	 * @param aPath Preferences path.
	 * @param aFile Preferences file.
	 *
	 * @return Self.
	 */
	ILogConfiguration readPreferences( @NotNull String aPath, @NotNull String aFile )
		throws BackingStoreException;

	/**
	 * Remove a log writer from the configuration.
	 *
	 * @param aWriter Log writer to be removed.
	 *
	 * @return Self.
	 */
	ILogConfiguration removeWriter( @NotNull ILogWriter aWriter );

	/**
	 * Get the log writers.
	 *
	 * @return Log writers or an empty collection.
	 */
	Collection<ILogWriter> getWriters();

	/**
	 * Update the log configuration.
	 */
	void update();
}

package de.renmevio.nyssr.log;

import de.renmevio.nyssr.impl.log.CLogger;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Central logging entry. getLogger creates a CLogger or finds the one already made for that class
 * or name. log takes the level as an int, not an ELevel.
 */
public interface ILogMachine {

	/**
	 * Add a log writer.
	 *
	 * @param aWriter New log writer.
	 */
	void addWriter( @NotNull ILogWriter aWriter );

	/**
	 * Get the log configuration.
	 *
	 * @return Log configuration.
	 */
	ILogConfiguration getConfiguration();

	/**
	 * Create or find a CLogger for a given Class.
	 *
	 * @param aLogger Logger class.
	 *
	 * @return A CLogger instance.
	 */
	@NotNull
	CLogger getLogger( @NotNull Class<?> aLogger );

	/**
	 * Create or find a CLogger with a given name.
	 *
	 * @param aName Logger name.
	 *
	 * @return A CLogger instance.
	 */
	@NotNull
	CLogger getLogger( @NotNull String aName );

	/**
	 * Log a dto.
	 *
	 * @param aLevel Log level.
	 * @param aDto Log entry.
	 */
	void log( int aLevel, @NotNull CLogDto aDto );

	/**
	 * Get the log writers.
	 *
	 * @return Log writers or an empty collection.
	 */
	Collection<ILogWriter> getWriters();

	/**
	 * Remove a log writer.
	 *
	 * @param aWriter Log writer to be removed.
	 */
	void removeWriter( @NotNull ILogWriter aWriter );

	/**
	 * Update the log configuration.
	 */
	void update();
}

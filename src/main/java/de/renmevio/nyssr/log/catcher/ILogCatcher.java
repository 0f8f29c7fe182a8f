package de.renmevio.nyssr.log.catcher;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.log.ELevel;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The log catcher interface.
 */
public interface ILogCatcher {

	/**
	 * Add a target as log observer.
	 *
	 * @param aTarget Target address.
	 */
	void addListener( @NotNull CTargetAddress aTarget );

	/**
	 * A logger has a level which could be lower or higher than the effective
	 * global level. So we need all results as well as the global log level to
	 * get the final log level for any logger in the system.
	 *
	 * @return All logger levels.
	 */
	Map<String, ELevel> getLoggerLevels();

	/**
	 * Get the global log level.
	 *
	 * @return Global log level.
	 */
	ELevel getRootLevel();

	/**
	 * Remove a target as log observer.
	 *
	 * @param aTarget Target address.
	 */
	void removeListener( @NotNull CTargetAddress aTarget );

	/**
	 * Set the level for a given logger name.
	 *
	 * @param aLoggerName Logger name.
	 * @param aLevel Log level.
	 */
	void setLoggerLevel( @NotNull String aLoggerName, @NotNull ELevel aLevel );

	/**
	 * Start the log catcher.
	 */
	void start();

	/**
	 * Stop the log catcher.
	 */
	void stop();
}

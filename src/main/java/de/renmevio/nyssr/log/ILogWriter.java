package de.renmevio.nyssr.log;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A writer holds a global level and per-logger levels, and calcLevel gives the level in effect for
 * one logger name. The formatter may be set to null, per its annotation. start, stop and write may
 * throw any exception.
 */
public interface ILogWriter {

	/**
	 * Calculate an effective level.
	 *
	 * @param aName Logger.
	 *
	 * @return Effective log level.
	 */
	ELevel calcLevel( String aName );

	/**
	 * Remove a level from a logger.
	 *
	 * @param aLogger Logger name.
	 */
	void removeLevel( @NotNull String aLogger );

	/**
	 * Set the file append mode.
	 *
	 * @param aFileAppend Append or not.
	 */
	void setFileAppend( boolean aFileAppend );

	/**
	 * Set the target file path.
	 *
	 * @param aFilePath File path.
	 */
	void setFilePath( Path aFilePath );

	/**
	 * Set the level for a given logger name.
	 *
	 * @param aLogger Logger name.
	 * @param aLevel Log level.
	 */
	void setLevel( @NotNull String aLogger, @NotNull ELevel aLevel );

	/**
	 * Set the global level.
	 *
	 * @param aLevel Global log level.
	 */
	void setLevel( @NotNull ELevel aLevel );

	/**
	 * Replace the standard formatter by a custom formatter.
	 *
	 * @param aFormatter Custom formatter.
	 */
	void setMessageFormatter( @Nullable IMessageFormatter aFormatter );

	/**
	 * Start the log writer.
	 */
	void start() throws Exception;

	/**
	 * Stop the log writer.
	 */
	void stop() throws Exception;

	/**
	 * Write a dto.
	 *
	 * @param aDto Log dto.
	 */
	void write( @NotNull CLogDto aDto ) throws Exception;
}

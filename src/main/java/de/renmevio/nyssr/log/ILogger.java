/*
 * Declares the logging calls, one group per level from trace to error. Each group offers a plain
 * message, a Supplier, and a format string with arguments, and every form except error(String,
 * int) also exists with a leading Properties. Error adds Throwable forms, while canLog, getLevel
 * and the isXEnabled checks let callers query levels.
 */
package de.renmevio.nyssr.log;

import java.util.Properties;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Silences the unused-declaration inspection for these members.
 */
@SuppressWarnings( "UnusedDeclaration" )
public interface ILogger {

	boolean canLog( ELevel aLevel );

	void debug( @NotNull String aMessage );

	void debug( @NotNull Properties aPros, @NotNull String aMessage );

	void debug( @NotNull Supplier<?> aCode );

	void debug( @NotNull Properties aPros, @NotNull Supplier<?> aCode );

	void debug( @NotNull String aMessage, @Nullable Object... aArgs );

	void debug( @NotNull Properties aPros, @NotNull String aMessage, @Nullable Object... aArgs );

	void error( @NotNull String aMessage );

	void error( @NotNull Properties aPros, @NotNull String aMessage );

	void error( @NotNull Supplier<?> aCode );

	void error( @NotNull Properties aPros, @NotNull Supplier<?> aCode );

	void error( @NotNull String aMessage, @Nullable Object... aArgs );

	void error( @NotNull Properties aPros, @NotNull String aMessage, @Nullable Object... aArgs );

	/**
	 * Throwable overloads exist only for error: alone, or with a message, format arguments or a
	 * Supplier.
	 */
	void error( @NotNull Throwable aError );

	void error( @NotNull Properties aPros, @NotNull Throwable aError );

	void error( @NotNull Throwable aError, @NotNull String aMessage );

	void error( @NotNull Properties aPros, @NotNull Throwable aError, @NotNull String aMessage );

	void error( @NotNull Throwable aError, @NotNull String aMessage, @Nullable Object... aArgs );

	void error( @NotNull Properties aPros, @NotNull Throwable aError, @NotNull String aMessage, @Nullable Object... aArgs );

	void error( @NotNull Throwable aError, @NotNull Supplier<?> aCode );

	void error( @NotNull Properties aPros, @NotNull Throwable aError, @NotNull Supplier<?> aCode );

	/**
	 * This is the only overload with an int parameter, and it has no Properties counterpart.
	 */
	void error( @NotNull String aMessage, int aExitCode );

	ELevel getLevel();

	void info( @NotNull String aMessage );

	void info( @NotNull Properties aPros, @NotNull String aMessage );

	void info( @NotNull Supplier<?> aCode );

	void info( @NotNull Properties aPros, @NotNull Supplier<?> aCode );

	void info( @NotNull String aMessage, @NotNull Object... aArgs );

	void info( @NotNull Properties aPros, @NotNull String aMessage, @NotNull Object... aArgs );

	/**
	 * There is one check per level from TRACE to ERROR and none for OFF, though canLog accepts any
	 * ELevel.
	 */
	boolean isDebugEnabled();

	boolean isErrorEnabled();

	boolean isInfoEnabled();

	boolean isTraceEnabled();

	boolean isWarnEnabled();

	void trace( @NotNull String aMessage );

	void trace( @NotNull Properties aPros, @NotNull String aMessage );

	void trace( @NotNull Supplier<?> aCode );

	void trace( @NotNull Properties aPros, @NotNull Supplier<?> aCode );

	void trace( @NotNull String aMessage, @NotNull Object... aArgs );

	void trace( @NotNull Properties aPros, @NotNull String aMessage, @NotNull Object... aArgs );

	void warn( @NotNull String aMessage );

	void warn( @NotNull Properties aPros, @NotNull String aMessage );

	void warn( @NotNull Supplier<?> aCode );

	void warn( @NotNull Properties aPros, @NotNull Supplier<?> aCode );

	void warn( @NotNull String aMessage, @NotNull Object... aArgs );

	void warn( @NotNull Properties aPros, @NotNull String aMessage, @NotNull Object... aArgs );

	/**
	 * Log on console.
	 *
	 * @param aMessage Log message.
	 * @param aArgs Formatter arguments
	 */
	void logOnConsole( @NotNull String aMessage, @Nullable Object... aArgs );
}

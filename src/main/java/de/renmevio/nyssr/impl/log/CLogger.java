/*
 * Filters log calls by a per-logger level and, for each call that passes, builds one CLogDto
 * record, then hands it to CLogMachine together with a stack depth. Each record holds the call's
 * level, a sequence number, this logger's class or name, and whichever properties, message,
 * arguments, supplier or throwable the overload received. The level field has no initial value, so
 * setLevel must run before any logging or is*Enabled call, because canLog reads its ordinal.
 * Sequence numbers come from one counter shared by every instance. logOnConsole skips both the
 * level check and the machine and prints a formatted line to standard output.
 */
package de.renmevio.nyssr.impl.log;

import de.renmevio.nyssr.log.CDefaultMessageFormatter;
import de.renmevio.nyssr.log.CLogDto;
import de.renmevio.nyssr.log.ELevel;
import de.renmevio.nyssr.log.ILogger;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CLogger implements ILogger {

	/**
	 * Frame offset passed to CLogMachine.log with every record. Each overload calls log straight
	 * from its own body, so the call path has the same length in all of them; adding an
	 * intermediate helper would put one more frame above the caller. The error overload that takes
	 * aStackDepthToAdd adds its argument to this value.
	 */
	private static final int STACK_DEPTH = 3;

	/**
	 * Receives every record that passes the level check; logOnConsole never uses it.
	 */
	private final CLogMachine mLogMachine;

	/**
	 * Exactly one of mName and mClass is non-null, depending on which constructor ran; both are
	 * copied into every record as given.
	 */
	private final String mName;
	private final Class<?> mClass;

	/**
	 * Null until setLevel is called; canLog reads it on every logging call.
	 */
	private ELevel mLevel;

	/**
	 * Static, so all loggers draw from one sequence and record numbers follow the order in which
	 * records are created. It only advances when a record is built, and incrementAndGet wraps to
	 * Integer.MIN_VALUE after Integer.MAX_VALUE.
	 */
	private static final AtomicInteger INDEX = new AtomicInteger( 0 );

	/**
	 * Package-private, so loggers are created only inside this package; this form leaves mClass
	 * null.
	 */
	CLogger(
			@NotNull CLogMachine aLogMachine,
			@NotNull String aName
	) {
		this.mLogMachine = aLogMachine;
		this.mName       = aName;
		this.mClass      = null;
	}

	/**
	 * This form leaves mName null.
	 */
	CLogger(
			@NotNull CLogMachine aLogMachine,
			@NotNull Class<?> aClass
	) {
		this.mLogMachine = aLogMachine;
		this.mName       = null;
		this.mClass      = aClass;
	}

	/**
	 * Compares enum ordinals: a call is accepted when its level's ordinal is not below the
	 * logger's own. For example, a logger whose level has ordinal 2 accepts a call with ordinal 3
	 * (2 <= 3) and drops one with ordinal 1. A null argument, or a null mLevel, throws
	 * NullPointerException.
	 */
	@Override
	public boolean canLog( ELevel aLevel ) {
		final int mine   = this.mLevel.ordinal();
		final int theirs = aLevel.ordinal();
		return mine <= theirs;
	}

	/**
	 * The record is built only after the check passes, so a suppressed call costs one comparison
	 * and uses no sequence number. Every other level overload follows the same order: check,
	 * build, fill, log.
	 */
	@Override
	public void debug( @NotNull String aMessage ) {
		if ( this.canLog( ELevel.DEBUG ) ) {
			final CLogDto dto = new CLogDto( ELevel.DEBUG, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setMessage( aMessage );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void debug( @NotNull Properties aProperties, @NotNull String aMessage ) {
		if ( this.canLog( ELevel.DEBUG ) ) {
			final CLogDto dto = new CLogDto( ELevel.DEBUG, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setProperties( aProperties );
			dto.setMessage( aMessage );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	/**
	 * The supplier is stored on the record and is not called here.
	 */
	@Override
	public void debug( @NotNull Supplier<?> aSupplier ) {

		if ( this.canLog( ELevel.DEBUG ) ) {
			final CLogDto dto = new CLogDto( ELevel.DEBUG, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setSupplier( aSupplier );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void debug( @NotNull Properties aProperties, @NotNull Supplier<?> aSupplier ) {
		if ( this.canLog( ELevel.DEBUG ) ) {
			final CLogDto dto = new CLogDto( ELevel.DEBUG, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setProperties( aProperties );
			dto.setSupplier( aSupplier );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	/**
	 * aArguments is allowed to be null and is stored exactly as received.
	 */
	@Override
	public void debug( @NotNull String aMessage, @Nullable Object ... aArguments ) {

		if ( this.canLog( ELevel.DEBUG ) ) {
			final CLogDto dto = new CLogDto( ELevel.DEBUG, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setMessage( aMessage );
			dto.setArguments( aArguments );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void debug(
			@NotNull Properties aProperties, @NotNull String aMessage,
			@Nullable Object ... aArguments
	) {
		if ( this.canLog( ELevel.DEBUG ) ) {
			final CLogDto dto = new CLogDto( ELevel.DEBUG, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setProperties( aProperties );
			dto.setMessage( aMessage );
			dto.setArguments( aArguments );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	/**
	 * Each error overload differs from the other levels only by passing the record through
	 * errorLogged before it reaches the machine.
	 */
	@Override
	public void error( @NotNull String aMessage ) {
		if ( this.canLog( ELevel.ERROR ) ) {
			final CLogDto dto = new CLogDto( ELevel.ERROR, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setMessage( aMessage );
			this.errorLogged( dto );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}
	}

	/**
	 * The added depth is summed with STACK_DEPTH, so passing 2 sends 5. A negative value lowers
	 * the offset.
	 */
	@Override
	public void error( @NotNull String aMessage, int aStackDepthToAdd ) {
		if ( this.canLog( ELevel.ERROR ) ) {
			final CLogDto dto = new CLogDto( ELevel.ERROR, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setMessage( aMessage );
			this.errorLogged( dto );
			this.mLogMachine.log( STACK_DEPTH + aStackDepthToAdd, dto );
		}
	}

	@Override
	public void error( @NotNull Properties aProperties, @NotNull String aMessage ) {
		if ( this.canLog( ELevel.ERROR ) ) {
			final CLogDto dto = new CLogDto( ELevel.ERROR, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setProperties( aProperties );
			dto.setMessage( aMessage );
			this.errorLogged( dto );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void error( @NotNull Supplier<?> aSupplier ) {
		if ( this.canLog( ELevel.ERROR ) ) {
			final CLogDto dto = new CLogDto( ELevel.ERROR, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setSupplier( aSupplier );
			this.errorLogged( dto );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void error( @NotNull Properties aProperties, @NotNull Supplier<?> aSupplier ) {
		if ( this.canLog( ELevel.ERROR ) ) {
			final CLogDto dto = new CLogDto( ELevel.ERROR, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setProperties( aProperties );
			dto.setSupplier( aSupplier );
			this.errorLogged( dto );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void error( @NotNull String aMessage, @Nullable Object ... aArguments ) {

		if ( this.canLog( ELevel.ERROR ) ) {
			final CLogDto dto = new CLogDto( ELevel.ERROR, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setMessage( aMessage );
			dto.setArguments( aArguments );
			this.errorLogged( dto );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void error( @NotNull Properties aProperties, @NotNull String aMessage, @Nullable Object ... aArguments) {
		if ( this.canLog( ELevel.ERROR ) ) {
			final CLogDto dto = new CLogDto( ELevel.ERROR, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setProperties( aProperties );
			dto.setMessage( aMessage );
			dto.setArguments( aArguments );
			this.errorLogged( dto );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	/**
	 * Only the throwable is set; the record carries no message.
	 */
	@Override
	public void error( @NotNull Throwable aThrowable ) {
		if ( this.canLog( ELevel.ERROR ) ) {
			final CLogDto dto = new CLogDto( ELevel.ERROR, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setThrowable( aThrowable );
			this.errorLogged( dto );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void error( @NotNull Properties aProperties, @NotNull Throwable aThrowable ) {
		if ( this.canLog( ELevel.ERROR ) ) {
			final CLogDto dto = new CLogDto( ELevel.ERROR, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setProperties( aProperties );
			dto.setThrowable( aThrowable );
			this.errorLogged( dto );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	/**
	 * The message is set after the throwable; both travel on the same record.
	 */
	@Override
	public void error( @NotNull Throwable aThrowable, @NotNull String aMessage ) {
		if ( this.canLog( ELevel.ERROR ) ) {
			final CLogDto dto = new CLogDto( ELevel.ERROR, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setThrowable( aThrowable );
			dto.setMessage( aMessage );
			this.errorLogged( dto );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void error( @NotNull Properties aProperties, @NotNull Throwable aThrowable, @NotNull String aMessage ) {
		if ( this.canLog( ELevel.ERROR ) ) {
			final CLogDto dto = new CLogDto( ELevel.ERROR, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setProperties( aProperties );
			dto.setThrowable( aThrowable );
			dto.setMessage( aMessage );
			this.errorLogged( dto );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void error( @NotNull Throwable aThrowable, @NotNull String aMessage, @Nullable Object ... aArguments ) {

		if ( this.canLog( ELevel.ERROR ) ) {
			final CLogDto dto = new CLogDto( ELevel.ERROR, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setThrowable( aThrowable );
			dto.setMessage( aMessage );
			dto.setArguments( aArguments );
			this.errorLogged( dto );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void error(
			@NotNull Properties aProperties, @NotNull Throwable aThrowable, @NotNull String aMessage,
			@Nullable Object ... aArguments ) {

		if ( this.canLog( ELevel.ERROR ) ) {

			final CLogDto dto = new CLogDto( ELevel.ERROR, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setProperties( aProperties );
			dto.setThrowable( aThrowable );
			dto.setMessage( aMessage );
			dto.setArguments( aArguments );
			this.errorLogged( dto );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void error( @NotNull Throwable aThrowable, @NotNull Supplier<?> aSupplier ) {

		if ( this.canLog( ELevel.ERROR ) ) {
			final CLogDto dto = new CLogDto( ELevel.ERROR, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setThrowable( aThrowable );
			dto.setSupplier( aSupplier );
			this.errorLogged( dto );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void error( @NotNull Properties aProperties, @NotNull Throwable aThrowable, @NotNull Supplier<?> aSupplier ) {
		if ( this.canLog( ELevel.ERROR ) ) {

			final CLogDto dto = new CLogDto( ELevel.ERROR, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setProperties( aProperties );
			dto.setThrowable( aThrowable );
			dto.setSupplier( aSupplier );
			this.errorLogged( dto );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	/**
	 * Returns null until setLevel has been called.
	 */
	@Override
	public ELevel getLevel() {
		return this.mLevel;
	}

	/**
	 * The change applies from the next logging call onward, because canLog reads the field each
	 * time.
	 */
	void setLevel( ELevel aLevel ) {
		this.mLevel = aLevel;
	}

	/**
	 * Null when the logger was created by name.
	 */
	Class<?> getLoggerClass() {
		return this.mClass;
	}

	/**
	 * Null when the logger was created by class.
	 */
	String getName() {
		return this.mName;
	}

	@Override
	public void info( @NotNull String aMessage ) {
		if ( this.canLog( ELevel.INFO ) ) {

			final CLogDto dto = new CLogDto( ELevel.INFO, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setMessage( aMessage );
			this.mLogMachine.log( STACK_DEPTH, dto );

		}

	}

	@Override
	public void info( @NotNull Properties aProperties, @NotNull String aMessage ) {
		if ( this.canLog( ELevel.INFO ) ) {

			final CLogDto dto = new CLogDto( ELevel.INFO, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setProperties( aProperties );
			dto.setMessage( aMessage );
			this.mLogMachine.log( STACK_DEPTH, dto );

		}

	}

	@Override
	public void info( @NotNull Supplier<?> aSupplier ) {

		if ( this.canLog( ELevel.INFO ) ) {

			final CLogDto dto = new CLogDto( ELevel.INFO, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setSupplier( aSupplier );
			this.mLogMachine.log( STACK_DEPTH, dto );

		}

	}

	@Override
	public void info( @NotNull Properties aProperties, @NotNull Supplier<?> aSupplier ) {
		if ( this.canLog( ELevel.INFO ) ) {

			final CLogDto dto = new CLogDto( ELevel.INFO, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setProperties( aProperties );
			dto.setSupplier( aSupplier );
			this.mLogMachine.log( STACK_DEPTH, dto );

		}

	}

	/**
	 * Unlike the debug and error forms, the arguments are annotated NotNull here, but they are
	 * stored the same way.
	 */
	@Override
	public void info( @NotNull String aMessage, @NotNull Object ... aArguments ) {

		if ( this.canLog( ELevel.INFO ) ) {

			final CLogDto dto = new CLogDto( ELevel.INFO, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setMessage( aMessage );
			dto.setArguments( aArguments );
			this.mLogMachine.log( STACK_DEPTH, dto );

		}

	}

	@Override
	public void info( @NotNull Properties aProperties, @NotNull String aMessage, @NotNull Object ... aArguments ) {
		if ( this.canLog( ELevel.INFO ) ) {

			final CLogDto dto = new CLogDto( ELevel.INFO, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setProperties( aProperties );
			dto.setMessage( aMessage );
			dto.setArguments( aArguments );
			this.mLogMachine.log( STACK_DEPTH, dto );

		}

	}

	/**
	 * Each is*Enabled method delegates to canLog with a fixed level, so callers can check first
	 * and skip building costly arguments.
	 */
	@Override
	public boolean isDebugEnabled() {
		return this.canLog( ELevel.DEBUG );
	}

	@Override
	public boolean isErrorEnabled() {
		return this.canLog( ELevel.ERROR );
	}

	@Override
	public boolean isInfoEnabled() {
		return this.canLog( ELevel.INFO );
	}

	@Override
	public boolean isTraceEnabled() {
		return this.canLog( ELevel.TRACE );
	}

	@Override
	public boolean isWarnEnabled() {
		return this.canLog( ELevel.WARN );
	}

	@Override
	public void trace( @NotNull String aMessage ) {

		if ( this.canLog( ELevel.TRACE ) ) {

			final CLogDto dto = new CLogDto( ELevel.TRACE, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setMessage( aMessage );
			this.mLogMachine.log( STACK_DEPTH, dto );

		}
	}

	@Override
	public void trace( @NotNull Properties aProperties, @NotNull String aMessage ) {
		if ( this.canLog( ELevel.TRACE ) ) {

			final CLogDto dto = new CLogDto( ELevel.TRACE, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setProperties( aProperties );
			dto.setMessage( aMessage );
			this.mLogMachine.log( STACK_DEPTH, dto );

		}
	}

	@Override
	public void trace( @NotNull Supplier<?> aSupplier ) {

		if ( this.canLog( ELevel.TRACE ) ) {

			final CLogDto dto = new CLogDto( ELevel.TRACE, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setSupplier( aSupplier );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void trace( @NotNull Properties aProperties, @NotNull Supplier<?> aSupplier ) {
		if ( this.canLog( ELevel.TRACE ) ) {

			final CLogDto dto = new CLogDto( ELevel.TRACE, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setProperties( aProperties );
			dto.setSupplier( aSupplier );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void trace( @NotNull String aMessage, @NotNull Object ... aArguments ) {

		if ( this.canLog( ELevel.TRACE ) ) {

			final CLogDto dto = new CLogDto( ELevel.TRACE, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setMessage( aMessage );
			dto.setArguments( aArguments );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void trace(
			@NotNull Properties aProperties, @NotNull String aMessage,
			@NotNull Object ... aArguments
	) {
		if ( this.canLog( ELevel.TRACE ) ) {

			final CLogDto dto = new CLogDto( ELevel.TRACE, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setProperties( aProperties );
			dto.setMessage( aMessage );
			dto.setArguments( aArguments );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void warn( @NotNull String aMessage ) {

		if ( this.canLog( ELevel.WARN ) ) {

			final CLogDto dto = new CLogDto( ELevel.WARN, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setMessage( aMessage );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void warn( @NotNull Properties aProperties, @NotNull String aMessage ) {
		if ( this.canLog( ELevel.WARN ) ) {

			final CLogDto dto = new CLogDto( ELevel.WARN, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setProperties( aProperties );
			dto.setMessage( aMessage );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void warn( @NotNull Supplier<?> aSupplier ) {

		if ( this.canLog( ELevel.WARN ) ) {

			final CLogDto dto = new CLogDto( ELevel.WARN, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setSupplier( aSupplier );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void warn( @NotNull Properties aProperties, @NotNull Supplier<?> aSupplier ) {
		if ( this.canLog( ELevel.WARN ) ) {

			final CLogDto dto = new CLogDto( ELevel.WARN, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setProperties( aProperties );
			dto.setSupplier( aSupplier );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void warn( @NotNull String aMessage, @NotNull Object ... aArguments ) {

		if ( this.canLog( ELevel.WARN ) ) {

			final CLogDto dto = new CLogDto( ELevel.WARN, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setMessage( aMessage );
			dto.setArguments( aArguments );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	@Override
	public void warn(
			@NotNull Properties aProperties, @NotNull String aMessage,
			@NotNull Object ... aArguments
	) {
		if ( this.canLog( ELevel.WARN ) ) {

			final CLogDto dto = new CLogDto( ELevel.WARN, INDEX.incrementAndGet(), this.mClass, this.mName );
			dto.setProperties( aProperties );
			dto.setMessage( aMessage );
			dto.setArguments( aArguments );
			this.mLogMachine.log( STACK_DEPTH, dto );
		}

	}

	/**
	 * No level check is made, so this prints even when INFO would be filtered out. The record is
	 * still stamped INFO and uses a sequence number. A new formatter formats it on each call, and
	 * it goes to System.out instead of the machine.
	 */
	@Override
	public void logOnConsole( @NotNull String aMessage, @Nullable Object ... aArguments ) {
		final CLogDto dto = new CLogDto( ELevel.INFO, INDEX.incrementAndGet(), this.mClass, this.mName );
		dto.setMessage( aMessage );
		dto.setArguments( aArguments );
		final String message = new CDefaultMessageFormatter().format( dto );
		System.out.println( message );
	}

	/**
	 * Called on every accepted error record just before it is logged; it only checks that the
	 * record is non-null, and only when assertions are enabled.
	 */
	private void errorLogged( @Nullable CLogDto aDto ) {
		assert aDto != null;
	}
}

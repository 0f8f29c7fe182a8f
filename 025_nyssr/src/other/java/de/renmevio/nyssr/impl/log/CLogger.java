package de.renmevio.nyssr.impl.log;

import de.renmevio.nyssr.log.CDefaultMessageFormatter;
import de.renmevio.nyssr.log.CLogDto;
import de.renmevio.nyssr.log.ELevel;
import de.renmevio.nyssr.log.ILogger;

import java.util.Properties;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Common implementation class for {@link ILogger}.
 */
@SuppressWarnings("ClassWithoutLogger")
public class CLogger implements ILogger {

    /**
     * Number of stack elements between the caller of {@link #debug(String)} and the logging of the
     * message by the logger. This number of elements will usually be skipped when determining the logging location.
     */
    private static final int STACK_DEPTH = 3;

    /**
     * Class of this logger if this has been created via {@link #CLogger(CLogMachine, Class)}. May be {@code null}.
     */
    private final Class<?> mClass;

    /**
     * Name of this logger if this has been created via {@link #CLogger(CLogMachine, String)}. May be {@code null}.
     */
    private final String mName;

    /**
     * Link to the backend {@link CLogMachine} for logging.
     */
    private final CLogMachine mLogMachine;

    /**
     * The log level this logger is set to.
     */
    private ELevel mLevel;

    /**
     * Create a logger object for the indicated name.
     *
     * @param aLogMachine Is the logging backend that will be used for logging.
     * @param aName Is the name of the logger.
     */
    CLogger(@NotNull CLogMachine aLogMachine,
            @NotNull String aName) {
        // Exactly one of mName and mClass is set. Because of this, getName returns null for a
        // class logger and getLoggerClass returns null for a named logger. mLevel is left null
        // until setLevel is called.
        mLogMachine = aLogMachine;
        mName = aName;
        mClass = null;
    }

    /**
     * Create a logger object for the supplied class.
     *
     * @param aLogMachine Is the logging backend that will be used for logging.
     * @param aClass Is the class this logger is for.
     */
    CLogger(@NotNull CLogMachine aLogMachine,
            @NotNull Class<?> aClass) {
        // This mirrors the named constructor, with mName left null. The level is also unset here
        // and must be assigned through setLevel before the first logging call.
        mLogMachine = aLogMachine;
        mName = null;
        mClass = aClass;
    }

    /**
     * Return true if the passed in log level is the same as or higher than the log level of this logger.
     *
     * @param aLevel Is the log to compare with this loggers log level.
     *
     * @return true if and only if the passed in log level is same or higher in priority than this loggers log level.
     */
    @Override
    public boolean canLog(ELevel aLevel) {
        // Precondition: setLevel must have run before any logging or isXxxEnabled call. Both
        // constructors leave mLevel null, and this dereference would then throw a
        // NullPointerException. The comparison treats a higher ordinal as a higher priority, so
        // filtering depends on the declaration order of ELevel. With mLevel at ordinal 2, levels
        // at ordinals 2 and above pass and ordinals 0 and 1 are dropped.
        return (mLevel.ordinal() <= aLevel.ordinal());
    }

    /**
     * Log a {@code debug(...)} message for the supplied message only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#DEBUG DEBUG} or lower.
     *
     * @param aMessage Is a message to be logged.
     */
    @Override
    public void debug(@NotNull String aMessage) {
        // The level check comes before the dto is created, so a filtered call allocates no dto.
        // The message and any varargs array have already been evaluated by the caller; only the
        // Supplier overloads avoid that cost.
        if (canLog(ELevel.DEBUG)) {
            CLogDto dto = new CLogDto(ELevel.DEBUG, mClass, mName);
            dto.setMessage(aMessage);
            // The dto is built and sent inline from the public method. STACK_DEPTH counts the
            // frames on exactly this call path. Routing the call through a shared private helper
            // would add a frame and shift the reported logging location by one.
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code debug(...)} message for the supplied message only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#DEBUG DEBUG} or lower.
     *
     * @param aProperties Is a collection of properties useful in logging the message.
     * @param aMessage Is a message to be logged.
     */
    @Override
    public void debug(@NotNull Properties aProperties, @NotNull String aMessage) {
        if (canLog(ELevel.DEBUG)) {
            CLogDto dto = new CLogDto(ELevel.DEBUG, mClass, mName);
            dto.setProperties(aProperties);
            dto.setMessage(aMessage);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code debug(...)} message obtained from a supplier only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#DEBUG DEBUG} or lower. Use this variant if creating the message is an expensive
     * operation and you want to avoid the calculation time when the message will be filtered out anyway.
     *
     * @param aSupplier Is a supplier for the message that should be logged.
     */
    @Override
    public void debug(@NotNull Supplier<?> aSupplier) {
        if (canLog(ELevel.DEBUG)) {
            CLogDto dto = new CLogDto(ELevel.DEBUG, mClass, mName);
            // The supplier is stored, not invoked, here. It is passed on only when DEBUG passes
            // the check, so a disabled level never calls it.
            dto.setSupplier(aSupplier);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code debug(...)} message obtained from a supplier only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#DEBUG DEBUG} or lower. Use this variant if creating the message is an expensive
     * operation and you want to avoid the calculation time when the message will be filtered out anyway.
     *
     * @param aProperties Is a collection of properties useful in logging the message.
     * @param aSupplier Is a supplier for the message that should be logged.
     */
    @Override
    public void debug(@NotNull Properties aProperties, @NotNull Supplier<?> aSupplier) {
        if (canLog(ELevel.DEBUG)) {
            CLogDto dto = new CLogDto(ELevel.DEBUG, mClass, mName);
            dto.setProperties(aProperties);
            dto.setSupplier(aSupplier);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code debug(..., ...)} message for the supplied message only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#DEBUG DEBUG} or lower.
     *
     * @param aMessage Is a message to be logged.
     * @param aArguments Is a list of arguments for the {@code aMessage} template.
     */
    @Override
    public void debug(@NotNull String aMessage, @Nullable Object... aArguments) {
        if (canLog(ELevel.DEBUG)) {
            CLogDto dto = new CLogDto(ELevel.DEBUG, mClass, mName);
            dto.setMessage(aMessage);
            // aArguments may be null or an empty array; it is passed on to the dto unchanged here.
            dto.setArguments(aArguments);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code debug(..., ...)} message for the supplied message only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#DEBUG DEBUG} or lower.
     *
     * @param aProperties Is a collection of properties useful in logging the message.
     * @param aMessage Is a message to be logged.
     * @param aArguments Is a list of arguments for the {@code aMessage} template.
     */
    @Override
    public void debug(@NotNull Properties aProperties, @NotNull String aMessage, @Nullable Object... aArguments) {
        if (canLog(ELevel.DEBUG)) {
            CLogDto dto = new CLogDto(ELevel.DEBUG, mClass, mName);
            dto.setProperties(aProperties);
            dto.setMessage(aMessage);
            dto.setArguments(aArguments);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code error(...)} message for the supplied message only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#ERROR ERROR} or lower.
     *
     * @param aMessage Is a message to be logged.
     */
    @Override
    public void error(@NotNull String aMessage) {
        if (canLog(ELevel.ERROR)) {
            CLogDto dto = new CLogDto(ELevel.ERROR, mClass, mName);
            dto.setMessage(aMessage);
            // The hook runs after the dto is fully populated and before the log machine receives
            // it, so it sees the same content the backend will see. It is reached only when ERROR
            // passes the level check. Every error overload calls it in this same position.
            errorLogged(dto);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code error(...)} message for the supplied message only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#ERROR ERROR} or lower. Can be used to skip additional stack frames.
     *
     * @param aMessage Is a message to be logged.
     * @param aStackDepthToAdd Is a number of stacks that is added to the automatic logging.
     */
    @Override
    public void error(@NotNull String aMessage, int aStackDepthToAdd) {
        // Java matches this overload before error(String, Object...) whenever the second argument
        // is an int or an Integer, because fixed-arity methods are tried before varargs ones. So
        // error("count {}", 5) adds 5 to the skipped stack depth instead of filling the
        // placeholder. To reach the template overload with a single numeric argument, pass the
        // arguments as an explicit Object[].
        if (canLog(ELevel.ERROR)) {
            CLogDto dto = new CLogDto(ELevel.ERROR, mClass, mName);
            dto.setMessage(aMessage);
            errorLogged(dto);
            // The extra depth is added to the fixed base. For example, a caller that goes through
            // one wrapper method of its own passes 1, so 3 + 1 = 4 frames are skipped and the
            // reported location is the wrapper's caller. A negative value skips fewer frames: -1
            // gives 2.
            mLogMachine.log(STACK_DEPTH + aStackDepthToAdd, dto);
        }
    }

    /**
     * Log a {@code error(...)} message for the supplied message only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#ERROR ERROR} or lower.
     *
     * @param aProperties Is a collection of properties useful in logging the message.
     * @param aMessage Is a message to be logged.
     */
    @Override
    public void error(@NotNull Properties aProperties, @NotNull String aMessage) {
        if (canLog(ELevel.ERROR)) {
            CLogDto dto = new CLogDto(ELevel.ERROR, mClass, mName);
            dto.setProperties(aProperties);
            dto.setMessage(aMessage);
            errorLogged(dto);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code error(...)} message obtained from a supplier only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#ERROR ERROR} or lower. Use this variant if creating the message is an expensive
     * operation and you want to avoid the calculation time when the message will be filtered out anyway.
     *
     * @param aSupplier Is a supplier for the message that should be logged.
     */
    @Override
    public void error(@NotNull Supplier<?> aSupplier) {
        // As with the other Supplier overloads, the supplier is not called when ERROR is filtered
        // out. errorLogged still sees the dto before the supplier has produced a message.
        if (canLog(ELevel.ERROR)) {
            CLogDto dto = new CLogDto(ELevel.ERROR, mClass, mName);
            dto.setSupplier(aSupplier);
            errorLogged(dto);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code error(...)} message obtained from a supplier only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#ERROR ERROR} or lower. Use this variant if creating the message is an expensive
     * operation and you want to avoid the calculation time when the message will be filtered out anyway.
     *
     * @param aProperties Is a collection of properties useful in logging the message.
     * @param aSupplier Is a supplier for the message that should be logged.
     */
    @Override
    public void error(@NotNull Properties aProperties, @NotNull Supplier<?> aSupplier) {
        if (canLog(ELevel.ERROR)) {
            CLogDto dto = new CLogDto(ELevel.ERROR, mClass, mName);
            dto.setProperties(aProperties);
            dto.setSupplier(aSupplier);
            errorLogged(dto);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code error(..., ...)} message for the supplied message only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#ERROR ERROR} or lower.
     *
     * @param aMessage Is a message to be logged.
     * @param aArguments Is a list of arguments for the {@code aMessage} template.
     */
    @Override
    public void error(@NotNull String aMessage, @Nullable Object... aArguments) {
        if (canLog(ELevel.ERROR)) {
            CLogDto dto = new CLogDto(ELevel.ERROR, mClass, mName);
            dto.setMessage(aMessage);
            dto.setArguments(aArguments);
            errorLogged(dto);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code error(..., ...)} message for the supplied message only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#ERROR ERROR} or lower.
     *
     * @param aProperties Is a collection of properties useful in logging the message.
     * @param aMessage Is a message to be logged.
     * @param aArguments Is a list of arguments for the {@code aMessage} template.
     */
    @Override
    public void error(@NotNull Properties aProperties, @NotNull String aMessage, @Nullable Object... aArguments) {
        if (canLog(ELevel.ERROR)) {
            CLogDto dto = new CLogDto(ELevel.ERROR, mClass, mName);
            dto.setProperties(aProperties);
            dto.setMessage(aMessage);
            dto.setArguments(aArguments);
            errorLogged(dto);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code error(...)} throwable for the supplied throwable only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#ERROR ERROR} or lower.
     *
     * @param aThrowable Is a throwable to be logged.
     */
    @Override
    public void error(@NotNull Throwable aThrowable) {
        if (canLog(ELevel.ERROR)) {
            CLogDto dto = new CLogDto(ELevel.ERROR, mClass, mName);
            dto.setThrowable(aThrowable);
            errorLogged(dto);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code error(...)} throwable for the supplied throwable only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#ERROR ERROR} or lower.
     *
     * @param aProperties Is a collection of properties useful in logging the message.
     * @param aThrowable Is a throwable to be logged.
     */
    @Override
    public void error(@NotNull Properties aProperties, @NotNull Throwable aThrowable) {
        // The properties object is attached to the dto as given. Contents added to it after this
        // call are not separated from the logged entry by any code in this class.
        if (canLog(ELevel.ERROR)) {
            CLogDto dto = new CLogDto(ELevel.ERROR, mClass, mName);
            dto.setProperties(aProperties);
            dto.setThrowable(aThrowable);
            errorLogged(dto);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code error(..., ...)} throwable for the supplied throwable only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#ERROR ERROR} or lower.
     *
     * @param aThrowable Is a throwable to be logged.
     * @param aMessage Is a message to log together with the throwable.
     */
    @Override
    public void error(@NotNull Throwable aThrowable, @NotNull String aMessage) {
        if (canLog(ELevel.ERROR)) {
            CLogDto dto = new CLogDto(ELevel.ERROR, mClass, mName);
            // The throwable and the message are set on the same dto, so both travel to the log
            // machine together in a single call.
            dto.setThrowable(aThrowable);
            dto.setMessage(aMessage);
            errorLogged(dto);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code error(..., ...)} throwable for the supplied throwable only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#ERROR ERROR} or lower.
     *
     * @param aProperties Is a collection of properties useful in logging the message.
     * @param aThrowable Is a throwable to be logged.
     * @param aMessage Is a message to log together with the throwable.
     */
    @Override
    public void error(@NotNull Properties aProperties, @NotNull Throwable aThrowable, @NotNull String aMessage) {
        if (canLog(ELevel.ERROR)) {
            CLogDto dto = new CLogDto(ELevel.ERROR, mClass, mName);
            dto.setProperties(aProperties);
            dto.setThrowable(aThrowable);
            dto.setMessage(aMessage);
            errorLogged(dto);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code error(..., ...)} throwable for the supplied throwable only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#ERROR ERROR} or lower.
     *
     * @param aThrowable Is a throwable to be logged.
     * @param aMessage Is a message to be logged.
     * @param aArguments Is a list of arguments for the {@code aMessage} template.
     */
    @Override
    public void error(@NotNull Throwable aThrowable, @NotNull String aMessage, @Nullable Object... aArguments) {
        // The message template, its arguments and the throwable all go into one dto. The throwable
        // is not treated as a template argument by this class.
        if (canLog(ELevel.ERROR)) {
            CLogDto dto = new CLogDto(ELevel.ERROR, mClass, mName);
            dto.setThrowable(aThrowable);
            dto.setMessage(aMessage);
            dto.setArguments(aArguments);
            errorLogged(dto);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code error(..., ...)} throwable for the supplied throwable only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#ERROR ERROR} or lower.
     *
     * @param aProperties Is a collection of properties useful in logging the message.
     * @param aThrowable Is a throwable to be logged.
     * @param aMessage Is a message to be logged.
     * @param aArguments Is a list of arguments for the {@code aMessage} template.
     */
    @Override
    public void error(@NotNull Properties aProperties, @NotNull Throwable aThrowable, @NotNull String aMessage, @Nullable Object... aArguments) {
        if (canLog(ELevel.ERROR)) {
            CLogDto dto = new CLogDto(ELevel.ERROR, mClass, mName);
            dto.setProperties(aProperties);
            dto.setThrowable(aThrowable);
            dto.setMessage(aMessage);
            dto.setArguments(aArguments);
            errorLogged(dto);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code error(..., ...)} throwable for the supplied throwable only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#ERROR ERROR} or lower. Use this variant if creating the message is an expensive
     * operation and you want to avoid the calculation time when the message will be filtered out anyway.
     *
     * @param aThrowable Is a throwable to be logged.
     * @param aSupplier Is a supplier for the message that should be logged.
     */
    @Override
    public void error(@NotNull Throwable aThrowable, @NotNull Supplier<?> aSupplier) {
        // The throwable is attached immediately, while the message stays unevaluated inside the
        // supplier until the dto is handed on.
        if (canLog(ELevel.ERROR)) {
            CLogDto dto = new CLogDto(ELevel.ERROR, mClass, mName);
            dto.setThrowable(aThrowable);
            dto.setSupplier(aSupplier);
            errorLogged(dto);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code error(..., ...)} throwable for the supplied throwable only if the log machines {@code maximum log level}
     * is set to level {@link ELevel#ERROR ERROR} or lower. Use this variant if creating the message is an expensive
     * operation and you want to avoid the calculation time when the message will be filtered out anyway.
     *
     * @param aProperties Is a collection of properties useful in logging the message.
     * @param aThrowable Is a throwable to be logged.
     * @param aSupplier Is a supplier for the message that should be logged.
     */
    @Override
    public void error(@NotNull Properties aProperties, @NotNull Throwable aThrowable, @NotNull Supplier<?> aSupplier) {
        if (canLog(ELevel.ERROR)) {
            CLogDto dto = new CLogDto(ELevel.ERROR, mClass, mName);
            dto.setProperties(aProperties);
            dto.setThrowable(aThrowable);
            dto.setSupplier(aSupplier);
            errorLogged(dto);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Returns the current log level for this logger.
     *
     * @return the log level that this logger currently is set to.
     */
    @Override
    public ELevel getLevel() {
        // This returns null until setLevel has been called.
        return mLevel;
    }

    /**
     * Set the log level for this logger.
     *
     * @param aLevel Is the log level this logger should be set to.
     */
    void setLevel(ELevel aLevel) {
        // The new level applies from the next canLog call onward. A result of isXxxEnabled that a
        // caller obtained earlier is not updated. Passing null makes every later canLog call
        // throw.
        mLevel = aLevel;
    }

    /**
     * Returns the class for the logger or null if logger has been created via name.
     *
     * @return the logger classes class.
     */
    Class<?> getLoggerClass() {
        return mClass;
    }

    /**
     * Return the name of this logger if it has been created with a name or null if the logger was created for a class.
     *
     * @return the loggers name if this logger has been created via loggers name.
     */
    String getName() {
        return mName;
    }

    /**
     * Log a {@code info(...)} message for the supplied message only if the loggers log level is set to {@link ELevel#INFO INFO} or lower.
     *
     * @param aMessage Is a message to be logged.
     */
    @Override
    public void info(@NotNull String aMessage) {
        if (canLog(ELevel.INFO)) {
            CLogDto dto = new CLogDto(ELevel.INFO, mClass, mName);
            dto.setMessage(aMessage);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code info(...)} message for the supplied message only if the loggers log level is set to {@link ELevel#INFO INFO} or lower.
     *
     * @param aProperties Is a collection of properties useful in logging the message.
     * @param aMessage Is a message to be logged.
     */
    @Override
    public void info(@NotNull Properties aProperties, @NotNull String aMessage) {
        if (canLog(ELevel.INFO)) {
            CLogDto dto = new CLogDto(ELevel.INFO, mClass, mName);
            dto.setProperties(aProperties);
            dto.setMessage(aMessage);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code info(...)} message obtained from a supplier only if the loggers log level is set to {@link ELevel#INFO INFO} or lower.
     * Use this variant if creating the message is an expensive operation and you want to avoid the calculation time when the message will
     * be filtered out anyway.
     *
     * @param aSupplier Is a supplier for the message that should be logged.
     */
    @Override
    public void info(@NotNull Supplier<?> aSupplier) {
        if (canLog(ELevel.INFO)) {
            CLogDto dto = new CLogDto(ELevel.INFO, mClass, mName);
            dto.setSupplier(aSupplier);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code info(...)} message obtained from a supplier only if the loggers log level is set to {@link ELevel#INFO INFO} or lower.
     * Use this variant if creating the message is an expensive operation and you want to avoid the calculation time when the message will
     * be filtered out anyway.
     *
     * @param aProperties Is a collection of properties useful in logging the message.
     * @param aSupplier Is a supplier for the message that should be logged.
     */
    @Override
    public void info(@NotNull Properties aProperties, @NotNull Supplier<?> aSupplier) {
        if (canLog(ELevel.INFO)) {
            CLogDto dto = new CLogDto(ELevel.INFO, mClass, mName);
            dto.setProperties(aProperties);
            dto.setSupplier(aSupplier);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code info(..., ...)} message for the supplied message only if the loggers log level is set to {@link ELevel#INFO INFO} or lower.
     *
     * @param aMessage Is a message to be logged.
     * @param aArguments Is a list of arguments for the {@code aMessage} template.
     */
    @Override
    public void info(@NotNull String aMessage, @NotNull Object... aArguments) {
        // The body is identical in shape to the debug and error variants; only the level constant
        // differs. Keep the level passed to canLog and the one passed to CLogDto the same, or
        // entries would be filtered by one level and labelled with another.
        if (canLog(ELevel.INFO)) {
            CLogDto dto = new CLogDto(ELevel.INFO, mClass, mName);
            dto.setMessage(aMessage);
            dto.setArguments(aArguments);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code info(..., ...)} message for the supplied message only if the loggers log level is set to {@link ELevel#INFO INFO} or lower.
     *
     * @param aProperties Is a collection of properties useful in logging the message.
     * @param aMessage Is a message to be logged.
     * @param aArguments Is a list of arguments for the {@code aMessage} template.
     */
    @Override
    public void info(@NotNull Properties aProperties, @NotNull String aMessage, @NotNull Object... aArguments) {
        if (canLog(ELevel.INFO)) {
            CLogDto dto = new CLogDto(ELevel.INFO, mClass, mName);
            dto.setProperties(aProperties);
            dto.setMessage(aMessage);
            dto.setArguments(aArguments);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Checks whether the {@link ELevel#DEBUG DEBUG} level has been set for the associated logger.

     * @return True if the {@code DEBUG} log level is enabled.
     */
    @Override
    public boolean isDebugEnabled() {
        // This uses the same check as debug(...), so guarding a block with this method matches
        // exactly what debug(...) would log.
        return canLog(ELevel.DEBUG);
    }

    /**
     * Checks whether the {@link ELevel#ERROR ERROR} level has been set for the associated logger.

     * @return True if the {@code ERROR} log level is enabled.
     */
    @Override
    public boolean isErrorEnabled() {
        // ERROR is reported as disabled only when mLevel has a higher ordinal than ERROR. In that
        // case every error overload returns without calling errorLogged.
        return canLog(ELevel.ERROR);
    }

    /**
     * Checks whether the {@link ELevel#INFO INFO} level has been set for the associated logger.

     * @return True if the {@code INFO} log level is enabled.
     */
    @Override
    public boolean isInfoEnabled() {
        return canLog(ELevel.INFO);
    }

    /**
     * Checks whether the {@link ELevel#TRACE TRACE} level has been set for the associated logger.

     * @return True if the {@code TRACE} log level is enabled.
     */
    @Override
    public boolean isTraceEnabled() {
        // If TRACE is enabled, every level with a higher ordinal is enabled too, because canLog
        // compares ordinals only.
        return canLog(ELevel.TRACE);
    }

    /**
     * Checks whether the {@link ELevel#WARN WARN} level has been set for the associated logger.

     * @return True if the {@code WARN} log level is enabled.
     */
    @Override
    public boolean isWarnEnabled() {
        return canLog(ELevel.WARN);
    }

    /**
     * Log a {@code trace(...)} message for the supplied message only if the loggers log level is set to {@link ELevel#TRACE TRACE} or lower.
     *
     * @param aMessage Is a message to be logged.
     */
    @Override
    public void trace(@NotNull String aMessage) {
        // TRACE has the lowest filtering threshold in this class's checks whenever its ordinal is
        // the smallest. Only a logger whose mLevel has an ordinal at or below TRACE's lets these
        // calls through.
        if (canLog(ELevel.TRACE)) {
            CLogDto dto = new CLogDto(ELevel.TRACE, mClass, mName);
            dto.setMessage(aMessage);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code trace(...)} message for the supplied message only if the loggers log level is set to {@link ELevel#TRACE TRACE} or lower.
     *
     * @param aProperties Is a collection of properties useful in logging the message.
     * @param aMessage Is a message to be logged.
     */
    @Override
    public void trace(@NotNull Properties aProperties, @NotNull String aMessage) {
        if (canLog(ELevel.TRACE)) {
            CLogDto dto = new CLogDto(ELevel.TRACE, mClass, mName);
            dto.setProperties(aProperties);
            dto.setMessage(aMessage);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code trace(...)} message obtained from a supplier only if the loggers log level is set to {@link ELevel#TRACE TRACE} or lower.
     * Use this variant if creating the message is an expensive operation and you want to avoid the calculation time when the message will
     * be filtered out anyway.
     *
     * @param aSupplier Is a supplier for the message that should be logged.
     */
    @Override
    public void trace(@NotNull Supplier<?> aSupplier) {
        if (canLog(ELevel.TRACE)) {
            CLogDto dto = new CLogDto(ELevel.TRACE, mClass, mName);
            dto.setSupplier(aSupplier);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code trace(...)} message obtained from a supplier only if the loggers log level is set to {@link ELevel#TRACE TRACE} or lower.
     * Use this variant if creating the message is an expensive operation and you want to avoid the calculation time when the message will
     * be filtered out anyway.
     *
     * @param aProperties Is a collection of properties useful in logging the message.
     * @param aSupplier Is a supplier for the message that should be logged.
     */
    @Override
    public void trace(@NotNull Properties aProperties, @NotNull Supplier<?> aSupplier) {
        if (canLog(ELevel.TRACE)) {
            CLogDto dto = new CLogDto(ELevel.TRACE, mClass, mName);
            dto.setProperties(aProperties);
            dto.setSupplier(aSupplier);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code trace(..., ...)} message for the supplied message only if the loggers log level is set to {@link ELevel#TRACE TRACE} or lower.
     *
     * @param aMessage Is a message to be logged.
     * @param aArguments Is a list of arguments for the {@code aMessage} template.
     */
    @Override
    public void trace(@NotNull String aMessage, @NotNull Object... aArguments) {
        if (canLog(ELevel.TRACE)) {
            CLogDto dto = new CLogDto(ELevel.TRACE, mClass, mName);
            dto.setMessage(aMessage);
            dto.setArguments(aArguments);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code trace(..., ...)} message for the supplied message only if the loggers log level is set to {@link ELevel#TRACE TRACE} or lower.
     *
     * @param aProperties Is a collection of properties useful in logging the message.
     * @param aMessage Is a message to be logged.
     * @param aArguments Is a list of arguments for the {@code aMessage} template.
     */
    @Override
    public void trace(@NotNull Properties aProperties, @NotNull String aMessage, @NotNull Object... aArguments) {
        if (canLog(ELevel.TRACE)) {
            CLogDto dto = new CLogDto(ELevel.TRACE, mClass, mName);
            dto.setProperties(aProperties);
            dto.setMessage(aMessage);
            dto.setArguments(aArguments);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code warn(...)} message for the supplied message only if the loggers log level is set to {@link ELevel#WARN WARN} or lower.
     *
     * @param aMessage Is a message to be logged.
     */
    @Override
    public void warn(@NotNull String aMessage) {
        // As with every level here, the dto is created only after the check, and the call goes
        // straight to mLogMachine so the stack depth stays correct.
        if (canLog(ELevel.WARN)) {
            CLogDto dto = new CLogDto(ELevel.WARN, mClass, mName);
            dto.setMessage(aMessage);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code warn(...)} message for the supplied message only if the loggers log level is set to {@link ELevel#WARN WARN} or lower.
     *
     * @param aProperties Is a collection of properties useful in logging the message.
     * @param aMessage Is a message to be logged.
     */
    @Override
    public void warn(@NotNull Properties aProperties, @NotNull String aMessage) {
        if (canLog(ELevel.WARN)) {
            CLogDto dto = new CLogDto(ELevel.WARN, mClass, mName);
            dto.setProperties(aProperties);
            dto.setMessage(aMessage);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code warn(...)} message obtained from a supplier only if the loggers log level is set to {@link ELevel#WARN WARN} or lower.
     * Use this variant if creating the message is an expensive operation and you want to avoid the calculation time when the message will
     * be filtered out anyway.
     *
     * @param aSupplier Is a supplier for the message that should be logged.
     */
    @Override
    public void warn(@NotNull Supplier<?> aSupplier) {
        if (canLog(ELevel.WARN)) {
            CLogDto dto = new CLogDto(ELevel.WARN, mClass, mName);
            dto.setSupplier(aSupplier);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code warn(...)} message obtained from a supplier only if the loggers log level is set to {@link ELevel#WARN WARN} or lower.
     * Use this variant if creating the message is an expensive operation and you want to avoid the calculation time when the message will
     * be filtered out anyway.
     *
     * @param aProperties Is a collection of properties useful in logging the message.
     * @param aSupplier Is a supplier for the message that should be logged.
     */
    @Override
    public void warn(@NotNull Properties aProperties, @NotNull Supplier<?> aSupplier) {
        if (canLog(ELevel.WARN)) {
            CLogDto dto = new CLogDto(ELevel.WARN, mClass, mName);
            dto.setProperties(aProperties);
            dto.setSupplier(aSupplier);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code warn(..., ...)} message for the supplied message only if the loggers log level is set to {@link ELevel#WARN WARN} or lower.
     *
     * @param aMessage Is a message to be logged.
     * @param aArguments Is a list of arguments for the {@code aMessage} template.
     */
    @Override
    public void warn(@NotNull String aMessage, @NotNull Object... aArguments) {
        if (canLog(ELevel.WARN)) {
            CLogDto dto = new CLogDto(ELevel.WARN, mClass, mName);
            dto.setMessage(aMessage);
            dto.setArguments(aArguments);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Log a {@code warn(..., ...)} message for the supplied message only if the loggers log level is set to {@link ELevel#WARN WARN} or lower.
     *
     * @param aProperties Is a collection of properties useful in logging the message.
     * @param aMessage Is a message to be logged.
     * @param aArguments Is a list of arguments for the {@code aMessage} template.
     */
    @Override
    public void warn(@NotNull Properties aProperties, @NotNull String aMessage, @NotNull Object... aArguments) {
        if (canLog(ELevel.WARN)) {
            CLogDto dto = new CLogDto(ELevel.WARN, mClass, mName);
            dto.setProperties(aProperties);
            dto.setMessage(aMessage);
            dto.setArguments(aArguments);
            mLogMachine.log(STACK_DEPTH, dto);
        }
    }

    /**
     * Method to log a {@code info(..., ...)} message to the default console.
     *
     * @param aMessage Is a message to be logged.
     * @param aArguments Is a list of arguments for the {@code aMessage} template.
     */
    @Override
    public void logOnConsole(@NotNull String aMessage, @Nullable Object... aArguments) {
        // This method skips both the level check and the log machine. The line is printed even
        // when INFO is disabled for this logger, and it is never handed to mLogMachine. The INFO
        // level is used only by the formatter.
        CLogDto dto = new CLogDto(ELevel.INFO, mClass, mName);
        dto.setMessage(aMessage);
        dto.setArguments(aArguments);
        // A new formatter is created on every call, so no formatter instance is shared between
        // calls or threads.
        String message = new CDefaultMessageFormatter().format(dto);
        // Output goes to whatever System.out currently is, including a stream installed with
        // System.setOut.
        System.out.println(message);
    }

    /**
     * Hook called for an error dto before it is sent to the log machine.
     *
     * @param aDto Is the dto that is going to be logged by the log machine.
     */
    private void errorLogged(@Nullable CLogDto aDto) {
        // This check is active only when assertions are enabled with -ea; otherwise the method has
        // no effect. Its callers always pass a dto they have just created, so the assertion cannot
        // fail when called from within this class.
        assert aDto != null;
    }
}

/*
 * Static helpers that format a message with MessageFormat, log it as an error and then always
 * throw a CException with the given result code and that message. The three overloads differ only
 * in how the logger is chosen: by class, by name, or by the runtime class of an owner object.
 * Callers can treat each call as a throw, which the fail contracts state for static analysis.
 */
package de.renmevio.nyssr.exception;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.text.MessageFormat;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public class CExceptionLogger {
    private CExceptionLogger() {

    }

    /**
     * Because the method never returns normally, code after a call is unreachable for analysis
     * tools.
     */
    @Contract("_,_,_,_ -> fail")
    public static void logAndThrow(@NotNull Class<?> aOwner, int aResultCode, @NotNull String aFormat, Object... aArguments) throws CException {
        String s = MessageFormat.format(aFormat, aArguments);

        ILogger logger = CLoggerFactory.getLogger(aOwner);
        logger.error(s, 1);
        throw new CException(aResultCode).append(s);
    }

    @Contract("_,_,_,_ -> fail")
    public static void logAndThrow(@NotNull String aOwner, int aResultCode, @NotNull String aFormat, Object... aArguments) throws CException {
        // MessageFormat placeholders are indexed, as in {0} and {1}, unlike the %s style used
        // elsewhere in the package.
        String s = MessageFormat.format(aFormat, aArguments);

        ILogger logger = CLoggerFactory.getLogger(aOwner);
        logger.error(s, 1);
        throw new CException(aResultCode).append(s);
    }

    @Contract("_,_,_,_ -> fail")
    public static void logAndThrow(@NotNull Object aOwner, int aResultCode, @NotNull String aFormat, Object... aArguments) throws CException {
        String s = MessageFormat.format(aFormat, aArguments);

        // The runtime class is used, so a subclass instance logs under the subclass's logger.
        ILogger logger = CLoggerFactory.getLogger(aOwner.getClass());
        logger.error(s, 1);
        throw new CException(aResultCode).append(s);
    }
}

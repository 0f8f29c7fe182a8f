/*
 * Static argument checks used to guard inputs. Each check either returns quietly, returns the
 * checked value, or throws. The plain variants throw NullPointerException or
 * IllegalArgumentException, while the Ex variants throw CException with a result code, 7 for a
 * missing or false argument and 30 for inequality. A custom message is formatted with
 * String.format and the extra arguments only when it is non-empty; otherwise a fixed default text
 * is used. checkOptionalString is the only check that never throws and instead logs a warning.
 */
package de.renmevio.nyssr.exception;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CUtilString;

import java.util.Objects;
import java.util.function.Consumer;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CUtilCheck {
    /**
     * Used only by checkOptionalString to warn about a missing optional value.
     */
    private static final ILogger LOG = CLoggerFactory.getLogger(CUtilCheck.class);

    private CUtilCheck() {
        // Only static usage.
    }

    @Contract("null,_ -> param2; !null,_ -> !null")
    @NotNull
    public static <T> T notNull(@Nullable T aToCheck, @NotNull T aDefault) {
        if (aToCheck == null) {
            return aDefault;
        }

        return aToCheck;
    }

    @Contract("null,_,_ -> param2; !null,_,_ -> !null")
    @Nullable
    public static <T> T notNull(@Nullable T aToCheck, @NotNull T aDefault, @NotNull Consumer<T> aConsumer) {
        if (aToCheck == null) {
            return aDefault;
        }
        aConsumer.accept(aToCheck);

        return null;
    }

    @Contract("null,_,_ -> fail; !null,_,_ -> !null")
    @NotNull
    public static <T> T checkNotNull(@Nullable T aCheckMe, @Nullable String aMessage, @Nullable Object... aArgs)
            throws NullPointerException {
        if (aCheckMe == null) {
            String s = CUtilString.isEmpty(aMessage) ? "Argument is null." : String.format(aMessage, aArgs);

            throw new NullPointerException(s);
        }

        return aCheckMe;
    }

    @Contract("null,_,_ -> fail; !null,_,_ -> !null")
    @NotNull
    public static String checkEmptyString(@Nullable Object aCheckMe, @Nullable String aMessage, @Nullable Object... aArgs)
            throws NullPointerException {
        // A non-String object fails the same way as an empty string, so for example an Integer is
        // reported as missing.
        if ((aCheckMe instanceof String) && (!((String) aCheckMe).isEmpty())) {
            return (String) aCheckMe;
        }

        if (CUtilString.isEmpty(aMessage)) {
            throw new NullPointerException("Argument is missing.");
        }

        throw new NullPointerException(String.format(aMessage, aArgs));
    }

    public static void checkEmptyStringEx(@Nullable Object aCheckMe, @Nullable String aMessage, @Nullable Object... aArgs)
            throws CException {
        if ((aCheckMe instanceof String) && (!((String) aCheckMe).isEmpty())) {
            return;
        }

        // Code 7 matches the code used by checkNotNullEx, checkTrueEx and checkArgument.
        CException ex = new CException(7);

        if (CUtilString.isEmpty(aMessage)) {
            ex.append("Argument is missing.");
        } else {
            ex.append(String.format(aMessage, aArgs));
        }

        throw ex;
    }

    public static void checkEqual(@Nullable Object aCheckMe, @Nullable Object aRef, @Nullable String aMessage, @Nullable Object... aArgs)
            throws IllegalArgumentException {
        // Objects.equals treats two nulls as equal, so passing null for both arguments passes the
        // check.
        if (Objects.equals(aCheckMe, aRef)) {
            return;
        }

        if (CUtilString.isEmpty(aMessage)) {
            String msg = String.format("Argument %s is not equal to %s.", aCheckMe, aRef);

            throw new IllegalArgumentException(msg);
        }

        String msg = String.format(aMessage, aArgs);

        throw new IllegalArgumentException(msg);
    }

    public static void checkEqualEx(@Nullable Object aCheckMe, @Nullable Object aRef, @Nullable String aMessage, @Nullable Object... aArgs)
            throws CException {
        if (Objects.equals(aCheckMe, aRef)) {
            return;
        }

        String msg;

        if (CUtilString.isEmpty(aMessage)) {
            msg = String.format("Argument %s is not equal to %s.", aCheckMe, aRef);
        } else {
            msg = String.format(aMessage, aArgs);
        }

        // Inequality uses code 30, which lets callers tell it apart from the code 7 checks.
        throw new CException(30).append(msg);
    }

    @Contract("null,_,_ -> fail")
    public static void checkNotNullEx(@Nullable Object aCheckMe, @Nullable String aMessage, @Nullable Object... aArgs)
            throws CException {
        if (aCheckMe == null) {
            String s;

            if (CUtilString.isEmpty(aMessage)) {
                s = "Argument is null.";
            } else {
                s = String.format(aMessage, aArgs);
            }

            throw new CException(7).append(s);
        }
    }

    public static void checkNull(@Nullable Object aCheckMe, @Nullable String aMessage, @Nullable Object... aArgs)
            throws IllegalArgumentException {
        if (aCheckMe != null) {
            if (CUtilString.isEmpty(aMessage)) {
                throw new IllegalArgumentException("Argument is not null.");
            }

            throw new IllegalArgumentException(String.format(aMessage, aArgs));
        }
    }

    @NotNull
    public static String checkOptionalString(@Nullable Object aCheckMe, @NotNull String aDefault, @Nullable String aMessage, @Nullable Object... aArgs) {
        String result = aDefault;

        // Missing or empty values fall back to aDefault; a warning is logged only if a message was
        // given.
        if ((aCheckMe instanceof String) && (!((String) aCheckMe).isEmpty())) {
            result = (String) aCheckMe;
        } else if (!CUtilString.isEmpty(aMessage)) {
            LOG.warn(String.format(aMessage, aArgs));
        }

        return result;
    }

    public static void checkTrue(boolean aCheckMe, @Nullable String aMessage, @Nullable Object... aArgs)
            throws IllegalArgumentException {
        if (!aCheckMe) {
            if (CUtilString.isEmpty(aMessage)) {
                throw new IllegalArgumentException("Argument is false.");
            }

            throw new IllegalArgumentException(String.format(aMessage, aArgs));
        }
    }

    public static void checkTrueEx(boolean aCheckMe, @Nullable String aMessage, @Nullable Object... aArgs)
            throws CException {
        if (!aCheckMe) {
            CException ex = new CException(7);

            if (CUtilString.isEmpty(aMessage)) {
                ex.append("Argument is false.");
            } else {
                ex.append(String.format(aMessage, aArgs));
            }

            throw ex;
        }
    }

    @Contract("_, null -> fail")
    @NotNull
    public static <T> T checkInstance(@NotNull Class<T> aReference, @Nullable Object aCheckMe)
            throws IllegalArgumentException {
        // Requires an exact class match, so an instance of a subclass of aReference is rejected.
        if ((aCheckMe == null) || (!aCheckMe.getClass().equals(aReference))) {
            throw new IllegalArgumentException("This is not Object of type " + aReference.getName());
        }

        // The cast is unchecked but holds, because the class was just compared to aReference.
        return (T) aCheckMe;
    }

    public static void checkArgument(@Nullable Object aCheckMe, @NotNull String aNameOfArgument) throws CException {
        // Fails only for null or an empty String; any other non-null object, including a
        // non-String, passes.
        if ((aCheckMe != null) && (!((aCheckMe instanceof String) && (((String) aCheckMe).isEmpty())))) {
            return;
        }

        throw new CException(7).append("Argument missing: ").append(aNameOfArgument);
    }
}

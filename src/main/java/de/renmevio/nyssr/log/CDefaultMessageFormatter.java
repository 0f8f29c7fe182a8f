/*
 * Builds the text of a log entry. Each {} in the message is replaced by the next argument in turn,
 * and then the throwable and its cause chain are appended in stack-trace form. The result is
 * stored on the entry through setFormattedText and also returned. The file arrangers read it back
 * through getFormattedText, so format has to run before them.
 */
package de.renmevio.nyssr.log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CDefaultMessageFormatter implements IMessageFormatter {

    @Override
    public @NotNull String format(@NotNull CLogDto aDto) {
        // Arguments are flattened into strings first, so the placeholder loop below works only
        // with text.
        List<String> list = new ArrayList<>();
        getArguments(list, aDto);

        String text = aDto.getMessage();
        if (text == null) {
            text = "";
        }
        final StringBuilder sb = new StringBuilder();
        // Without arguments, any {} stays in the message as literal text.
        if (list.isEmpty()) {
            sb.append(text);
        } else {
            // For "a {} b {}" with arguments x, y, z, the first two calls give "a x b y" and leave
            // nothing. The third call then appends ", z". With only x, the result is "a x b {}".
            for (String s : list) {
                text = replace(sb, text, s);
            }
            // Whatever follows the last used placeholder, including unused {} markers, is copied
            // as is.
            if (!text.isEmpty()) {
                sb.append(text);
            }
        }

        Throwable throwable = aDto.getThrowable();
        if (throwable != null) {
            sb.append("\n");
            getThrowableText(sb, throwable);
        }
        String formattedText = sb.toString();
        aDto.setFormattedText(formattedText);
        return formattedText;
    }

    /**
     * The supplier's value is listed before the explicit arguments, so it fills the first
     * placeholder.
     */
    private void getArguments(@NotNull final Collection<String> aToFill, @NotNull final CLogDto aDto) {
        Supplier<?> supplier = aDto.getSupplier();
        if (supplier != null) {
            Object o = supplier.get();
            getArguments(aToFill, o);
        }
        Object[] oo = aDto.getArguments();
        if (oo != null) {
            getArguments(aToFill, oo);
        }
    }

    /**
     * Flattens recursively. A null becomes the text null, suppliers are invoked, Object arrays are
     * expanded element by element, and everything else uses toString. Primitive arrays are not
     * Object[], so they go through toString.
     */
    private void getArguments(@NotNull final Collection<String> aToFill, @Nullable final Object aObj) {
        if (aObj == null) {
            aToFill.add("null");
        } else if (aObj instanceof Supplier<?> sup) {
            Object o = sup.get();
            getArguments(aToFill, o);
        } else if (aObj instanceof Object[] oo) {
            for (Object o : oo) {
                getArguments(aToFill, o);
            }
        } else {
            String text = aObj.toString();
            aToFill.add(text);
        }
    }

    /**
     * Writes a header of optional label, class name and message, where a null message prints as
     * null. It then writes one "at" line for each stack frame, with file name and line number.
     */
    private void getCauseText(@NotNull final String aText, @NotNull final StringBuilder aSb, @NotNull final Throwable aThrowable) {
        if (!aText.isEmpty()) {
            aSb.append(aText)
                    .append(": ");
        }
        aSb.append(aThrowable.getClass()
                .getName())
                .append(": ")
                .append(aThrowable.getMessage())
                .append("\n");

        StackTraceElement[] stackTrace = aThrowable.getStackTrace();
        for (StackTraceElement e : stackTrace) {
            String className = e.getClassName();
            aSb.append("    at ");
            // Any class name starting with java, including javax, gets a java.base/ module prefix.
            if (className.startsWith("java")) {
                aSb.append("java.base/");
            }
            aSb.append(className)
                    .append(".")
                    .append(e.getMethodName())
                    .append("(")
                    .append(e.getFileName())
                    .append(":")
                    .append(e.getLineNumber())
                    .append(")")
                    .append("\n");
        }
    }

    /**
     * Writes the top throwable without a label, then each cause under "Caused by" until getCause
     * returns null.
     */
    private void getThrowableText(@NotNull final StringBuilder aSb, @NotNull final Throwable aThrowable) {
        getCauseText("", aSb, aThrowable);
        Throwable cause = aThrowable.getCause();
        while (cause != null) {
            getCauseText("Caused by", aSb, cause);
            cause = cause.getCause();
        }
    }

    /**
     * Returns the part of the message still to be processed. If the message is already used up,
     * the argument is appended after a comma. If it has no placeholder left, the whole message and
     * the argument are appended and nothing remains.
     */
    private String replace(@NotNull final StringBuilder aSb, @NotNull final String aMsg, @NotNull final String aArgument) {
        if (aMsg.isEmpty()) {
            if (aSb.length() > 0) {
                aSb.append(", ");
            }
            aSb.append(aArgument);
            return "";
        }
        int pos = aMsg.indexOf("{}");
        if (pos == -1) {
            aSb.append(aMsg);
            aSb.append(", ");
            aSb.append(aArgument);
            return "";
        }
        // Copies the text before {} and the argument, then continues two characters later, past
        // the braces.
        aSb.append(aMsg, 0, pos);
        aSb.append(aArgument);
        return aMsg.substring(pos + 2);
    }
}

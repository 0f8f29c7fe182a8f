/*
 * Wraps a single string value: create accepts only a Java String, and toJson returns that same
 * string, so the value travels as a bare JSON string rather than an object.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The new string value of a widget (list spinner), sent as a bare string.
 */
public class CEventStringChangeNotification implements IRemoteSkinEvent {

    private final String mValue;

    public CEventStringChangeNotification(@NotNull String aValue) {
        mValue = aValue;
    }

    public static @Nullable CEventStringChangeNotification create(@Nullable Object aValue) {
        // Any other input, including a JSON object or null, gives null.
        if (aValue instanceof String s) {
            return new CEventStringChangeNotification(s);
        }
        return null;
    }

    public @NotNull String getValue() {
        return mValue;
    }

    @Override
    public @NotNull Object toJson() {
        return mValue;
    }
}

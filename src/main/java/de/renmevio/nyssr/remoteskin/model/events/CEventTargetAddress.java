/*
 * Wraps a CTargetAddress for transfer: create parses a string with CTargetAddress.fromString, and
 * toJson returns valueToString of the held address, so the event travels as a bare string rather
 * than as a JSON object.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.address.CTargetAddress;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A target address, sent in its string form.
 */
public class CEventTargetAddress implements IRemoteSkinEvent {

    private final CTargetAddress mTargetAddress;

    public CEventTargetAddress(@NotNull CTargetAddress aTargetAddress) {
        mTargetAddress = aTargetAddress;
    }

    /**
     * A string that CTargetAddress rejects, and any other type, gives null.
     */
    public static @Nullable CEventTargetAddress create(@Nullable Object aValue) {
        if (aValue instanceof String s) {
            CTargetAddress address = CTargetAddress.fromString(s);
            // fromString reports an unparsable string by returning null, and that is passed on as
            // null rather than as an event.
            if (address != null) {
                return new CEventTargetAddress(address);
            }
        }
        return null;
    }

    public @NotNull CTargetAddress getTargetAddress() {
        return mTargetAddress;
    }

    @Override
    public @NotNull Object toJson() {
        return mTargetAddress.valueToString();
    }
}

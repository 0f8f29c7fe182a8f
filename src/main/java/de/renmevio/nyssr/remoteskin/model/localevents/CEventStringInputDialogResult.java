/*
 * Immutable result of a string input dialog, carrying the button string plus the value before and
 * after editing; all three fields are set once in the constructor and marked non-null.
 */
package de.renmevio.nyssr.remoteskin.model.localevents;

import org.jetbrains.annotations.NotNull;

public class CEventStringInputDialogResult {
    private final String mButton;
    private final String mOldValue;
    private final String mNewValue;

    public CEventStringInputDialogResult(@NotNull String aButton , @NotNull String aOldValue , @NotNull String aNewValue) {
        mButton = aButton;
        mOldValue = aOldValue;
        mNewValue = aNewValue;
    }

    @NotNull
    public String getButton() {
        return mButton;
    }

    @NotNull
    public String getOldValue() {
        return mOldValue;
    }

    @NotNull
    public String getNewValue() {
        return mNewValue;
    }
}

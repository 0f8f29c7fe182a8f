/*
 * Holds one command string as an immutable value. Equality and hash code depend only on that
 * string, so two instances with the same text count as the same key in a map or set.
 */
package de.renmevio.nyssr.impl.cli;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class CCommand {
    private final String mCommand;

    CCommand(@NotNull String aCommand) {
         mCommand = aCommand;
    }

    String getCommand() {
        return mCommand;
    }

    @Override
    public boolean equals(Object aOther) {
        if (this == aOther) return true;
        if (aOther == null || getClass() != aOther.getClass()) return false;
        CCommand cCommand = (CCommand) aOther;
        return mCommand.equals(cCommand.mCommand);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mCommand);
    }
}

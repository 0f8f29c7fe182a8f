/*
 * Describes one registered CLI command: its text, its help line and the target address that
 * handles it. It also carries a counter that starts at zero and only grows through incCounter.
 * Equality, hash code and ordering all use the command text alone, so sorting entries lists them
 * alphabetically by command.
 */
package de.renmevio.nyssr.impl.cli;

import de.renmevio.nyssr.address.CTargetAddress;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class CCommandEntry implements Comparable<CCommandEntry> {
    private final String mCommand;
    private final String mHelp;
    private final CTargetAddress mAddress;
    private int mCounter;

    CCommandEntry(@NotNull String aCommand, @NotNull String aHelp, @NotNull CTargetAddress aAddress) {
        mCommand = aCommand;
        mHelp = aHelp;
        mAddress = aAddress;
        mCounter = 0;
    }

    @Override
    public boolean equals(Object aOther) {
        if (this == aOther) return true;
        if (aOther == null || getClass() != aOther.getClass()) return false;
        CCommandEntry that = (CCommandEntry) aOther;
        // Help text and address are ignored here, so entries for the same command from different
        // handlers are equal.
        return mCommand.equals(that.mCommand);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mCommand);
    }

    String getCommand() {
        return mCommand;
    }

    String getHelp() {
        return mHelp;
    }

    int getCounter() {
        return mCounter;
    }

    void incCounter() {
        ++mCounter;
    }

    CTargetAddress getAddress() {
        return mAddress;
    }

    @Override
    public int compareTo(@NotNull CCommandEntry aOther) {
        return mCommand.compareTo(aOther.mCommand);
    }
}

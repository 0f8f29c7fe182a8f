package de.renmevio.nyssr.cli;

import org.jetbrains.annotations.NotNull;

/**
 * Defines the contract for handling command line executions.
 * Implementations of this interface receive commands for processing.
 */
public interface ICommandHandler {

    /**
     * Processes a command with its arguments.
     *
     * @param aCommand the command to be processed
     * @param aArguments the arguments for the command; may be empty if not required
     */
    public void handle(@NotNull final String aCommand, @NotNull final String[] aArguments);
}

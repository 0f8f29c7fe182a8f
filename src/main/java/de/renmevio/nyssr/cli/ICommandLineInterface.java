package de.renmevio.nyssr.cli;

/**
 * Marker interface for the command line interface.
 */
public interface ICommandLineInterface {
}
